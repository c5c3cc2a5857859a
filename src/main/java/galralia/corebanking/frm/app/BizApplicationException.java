/*
 * Business-error exception whose arguments may name attribute messages that are resolved before
 * the parent stores them. Every public constructor funnels into the four-argument one, which
 * passes both argument arrays through _transfer. getMessage then returns the basic and detail text
 * of the resolved message, or the bare message code when no message was resolved.
 */
package galralia.corebanking.frm.app;

import galralia.corebanking.message.CbbAtrbtMessageResolver;

import bxm.app.ApplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 업무 오류 처리용 Exception 클래스
 *
 */
public class BizApplicationException extends ApplicationException {
	private static final long serialVersionUID = -9134115096309736892L;

	final Logger logger = LoggerFactory.getLogger(getClass());
	
	public BizApplicationException(String messageCode) {
		this(messageCode, null, null, null);
	}
	
	public BizApplicationException(String messageCode, Object[] args) {
		this(messageCode, args, null, null);
	}
	
	public BizApplicationException(String messageCode, Object[] bascArgs, Object[] dtlArgs) {
		this(messageCode, bascArgs, dtlArgs, null);
	}
	
	public BizApplicationException(String messageCode, Object[] args, Throwable th) {
		this(messageCode, args, null, th);
	}
	
	public BizApplicationException(String messageCode, Object[] bascArgs, Object[] dtlArgs, Throwable th) {
		// _transfer runs before the parent constructor, so the parent receives already-resolved
		// text. A null or empty array reaches the parent as null.
		super(messageCode, _transfer(bascArgs), _transfer(dtlArgs), th);
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("BizApplicationException: messageCode bascArgs dtlArgs th [")
					.append(messageCode)
					.append("] ")
					.toString());
		}
		
	}
	
	/** Not supported operation */
	private BizApplicationException(String errCode, String bascMessage) {
		super(errCode, bascMessage);
		throw new UnsupportedOperationException("Not supported operation");
	}
	/** Not supported operation */
	private BizApplicationException(String errCode, String bascMessage, Throwable th) {
		super(errCode, bascMessage, th);
		throw new UnsupportedOperationException("Not supported operation.");
	}
	
	@Override
	public String getMessage() {
		// Example: basic "Balance low" and detail "Account 1" give "Balance low\nAccount 1".
		if (getResolvedMessage() != null) {
			return new StringBuilder().append(getResolvedMessage().getBasicMessage()).append("\n").append(getResolvedMessage().getDetailMessage()).toString();
		}

		return getMessageCode();
	}
	
	/**
	 * 메시지 코드로 되어있는 오류 메시지들을 실제 메시지 문자열로 변환한다.
	 */
	private static Object[] _transfer(Object[] args) {
		if (args == null || args.length == 0) {
			return null;
		}
		
		for (int i = 0 ; i < args.length; i++) {
			Object object = args[i];
			if ( object instanceof String ) {
				String key = (String) object;
				// Only a String that starts with "@" and is longer than one character is looked
				// up, with the "@" removed: "@ACNO" resolves "ACNO", while a lone "@" and
				// non-String objects stay as they are. Resolved text is written back into the
				// caller's array.
				if ( key.startsWith("@") && key.length() > 1 ) {
					args[i] = CbbAtrbtMessageResolver.resolveBasicMessage(key.substring(1));
				}
			}
		}
		
		return args;
	}
	
}
