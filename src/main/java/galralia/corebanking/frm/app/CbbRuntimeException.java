/*
 * Runtime exception that carries a message code, together with either a basic text or argument
 * arrays for message resolution. getMessage prefers the resolved text and falls back to the code.
 */
package galralia.corebanking.frm.app;

import galralia.corebanking.defs.CbbConst;

import bxm.app.ResolvedMessageRuntimeException;
import bxm.common.util.StringUtils;

public class CbbRuntimeException extends ResolvedMessageRuntimeException {
	
	private static final long serialVersionUID = -4635147404857970187L;

	
	
	public CbbRuntimeException(String errCode){
		// The single-code forms pass "" as the basic text.
		this(errCode, "", null);
	}

	public CbbRuntimeException(String errCode, Throwable cause){
		this(errCode, "", cause);
	}

	public CbbRuntimeException(String errCode, String bascMessage){
		this(errCode, bascMessage, null);
	}

	public CbbRuntimeException(String errCode, String bascMessage, Throwable cause) {
		// A null or empty errCode is replaced by CbbConst.DEFAULT_ERROR_CODE, the code meant for
		// failures that occur before the common objects exist.
		super(StringUtils.isEmpty(errCode) ? CbbConst.DEFAULT_ERROR_CODE : errCode, bascMessage, cause);
	}
	
	
	public CbbRuntimeException(String messageCode, Object[] bascArgs ,Object[] dtlArgs) {
		// This form passes messageCode unchanged, without the default-code substitution.
		super(messageCode, bascArgs, dtlArgs);
	}
	
	@Override
	public String getMessage() {
		// Returns the basic text, a newline and the detail text when a message was resolved;
		// otherwise returns the message code.
		if(getResolvedMessage()!=null)
			return getResolvedMessage().getBasicMessage() + "\n" + getResolvedMessage().getDetailMessage();
		else 
			return getMessageCode();
	}
}
