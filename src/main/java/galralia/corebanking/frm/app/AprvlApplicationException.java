/*
 * Business exception for approval cases that also marks the current request. Building it sets the
 * current service header's return code to "3" and stores the approval id in that header, even if
 * the exception is never thrown.
 */
package galralia.corebanking.frm.app;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.request.ContextHeader;

public class AprvlApplicationException extends BizApplicationException {
	private static final long serialVersionUID = -986100488244224499L;
	private static final String APRVL_EXCPETION_RETURN_CODE = "3";
	
	public AprvlApplicationException(String msgCode, Object[] basArgs ,Object[] dtlArgs, Throwable e) {
		// With this constructor the approval id is null, so the header's approval id is set to
		// null.
		this(msgCode, basArgs, dtlArgs, e, null);
	}
	
	/**
	 * 승인 Exception을 발생시킨다.
	 */
	public AprvlApplicationException(String msgCode, Object[] basArgs ,Object[] dtlArgs, Throwable e, String aprvlId) {
		super(msgCode, basArgs, dtlArgs, e);
		// 리턴코드를 3으로 변경하고 시스템해더에 승인 ID를 설정한다. 
		ContextHeader sysHeader = (ContextHeader)CbbApplicationContext.getCurrentServiceHeader();
		sysHeader.setReturnCode(APRVL_EXCPETION_RETURN_CODE);
		
		((CbbServiceHeaderImpl)sysHeader).setAprvlId(aprvlId);
	}
}
