/*
 * Gives the current service's context header as a CbbMasterAdminHandler when it implements that
 * interface, and null otherwise.
 */
package galralia.corebanking.context;

import galralia.corebanking.frm.app.CbbRuntimeException;

import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.container.ServiceTraceContextImpl;
import bxm.request.ContextHeader;

public class CbbMasterAdminApplicationContext {

	/*
	 * 현재 헤더가 CbbMasterAdminHandler 가 아니면 null
	 */
	public static CbbMasterAdminHandler getMasterAdminHeader() {
		ContextHeader contextHeader = getContextHeader();
		if (contextHeader instanceof CbbMasterAdminHandler) {
			return (CbbMasterAdminHandler) contextHeader;
		}

		return null;
	}

	/**
	 * Throws CbbRuntimeException when no context is bound, so getMasterAdminHeader fails in that
	 * case instead of returning null.
	 */
	private static ContextHeader getContextHeader() {
		Context context = ContextTrace.getCurrentContext();
		if (context == null) {
			throw new CbbRuntimeException("AABXME3000", "current context is not created.");
		}

		return ((ServiceTraceContextImpl) context).getContextHeader();
	}
}
