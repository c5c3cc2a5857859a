/*
 * Builds the system context header for a center-cut transaction. It takes the header class from
 * config key cbb.header.class, or uses CbbServiceHeaderImpl when that key is absent. It then sets
 * the institution code from domainId, a fresh GUID, the service code, a staff id and fixed
 * user-group and channel codes.
 */
package galralia.corebanking.centercut.impl;

import galralia.corebanking.centercut.control.CbbCcutMainControlImpl;
import galralia.corebanking.config.CbbConfig;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.centercut.inf.ICcutMainControl;
import bxm.centercut.inf.ISysHeaderGenerator;
import bxm.request.ContextHeader;

import java.net.InetAddress;

public class CbbCcutHeaderGenImpl implements ISysHeaderGenerator {

	@Override
	public ContextHeader createSystemHeader(String domainId, String trxCd, ICcutMainControl mainControl)
			throws Exception {
		try {
			InetAddress.getLocalHost().getHostAddress();
		} catch(Exception e) {
			
		}
		// mainControl must be a CbbCcutMainControlImpl, or this cast throws ClassCastException.
		CbbCcutMainControlImpl impl = (CbbCcutMainControlImpl) mainControl;

		/** 컨텍스트 헤더 설정 **/
		Class<?> headerClass = CbbServiceHeaderImpl.class;
		String headerClassStr = CbbConfig.get("cbb.header.class");
		if(headerClassStr != null) {
			// The configured class must be CbbServiceHeaderImpl or a subclass with a no-arg
			// constructor, or the cast below fails.
			headerClass = Thread.currentThread().getContextClassLoader().loadClass(headerClassStr);
		}
		CbbServiceHeaderImpl header = (CbbServiceHeaderImpl) headerClass.newInstance();
		header.setInstCd(domainId); // 기관코드 (DomainId)
		header.setGuid(CbbGuidGenUtils.generateInitialGuid());
		header.setSrvcCd(trxCd);
		// A center-cut id of 123 gives staff id "CC123".
		header.setStaffId(new StringBuilder("CC").append(mainControl.getCcId()).toString());
		header.setUserGrpCd("04");
		header.setChnlDscd("20");
		return header;
		
	}
}
