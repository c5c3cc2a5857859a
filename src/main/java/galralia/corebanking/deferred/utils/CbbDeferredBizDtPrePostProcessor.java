/*
 * Fills the service header for a deferred business run, then hands each stage to the default
 * processor. Before the run, bizDtPreProcessor writes identity, routing and timestamp fields into
 * the header, and only after that calls the parent, so the parent sees the filled header. The
 * normal and error post-processors add only debug logging before they delegate.
 */
package galralia.corebanking.deferred.utils;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.container.ApplicationContainer;
import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.container.DeferredContainer;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.utils.DefaultDeferredBizDtPrePostProcessor;
import bxm.request.ContextHeader;

import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbDeferredBizDtPrePostProcessor extends DefaultDeferredBizDtPrePostProcessor {
	
	private static Logger logger = LoggerFactory.getLogger(CbbDeferredBizDtPrePostProcessor.class);
	
	@Override
	public void bizDtPreProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl, IDeferredMainInfo deferredMainInfo) {
		
		// The container supplies the domain id, which is used as the institution code, and the
		// UUID values set below.
		ApplicationContainer applicationContainer = DeferredContainer.getApplicationContainer();
		
		// The time is read once and reused for the request, message-demand and system timestamps,
		// so all three hold the same instant.
		Date sDate = new Date();
		// The header must be a CbbServiceHeaderImpl; any other ContextHeader type throws
		// ClassCastException here, before any field is set.
		CbbServiceHeaderImpl cbbHeader = (CbbServiceHeaderImpl)cHeader;
		
		cbbHeader.setRemoteAddr("localhost");
		cbbHeader.setUuid(applicationContainer.getUUID());
		cbbHeader.setSystemId(DeferredContainer.getName());
		cbbHeader.setRequestTimeStamp(sDate);
		
		cbbHeader.setInstCd(applicationContainer.getDomainId());
		cbbHeader.setStaffId("CORUSR01"); //USERID
		// Transaction code, application, service and operation are copied from the deferred job's
		// main info, so the run goes to the operation registered for that job.
		cbbHeader.setSrvcCd(deferredMainInfo.getTrxCd());
		cbbHeader.setApplication(deferredMainInfo.getBxmAppId());
		cbbHeader.setService(deferredMainInfo.getSvcNm());
		cbbHeader.setOperation(deferredMainInfo.getOpNm());

		// Department, language and channel are fixed values. "01" is also the channel that
		// CbbDataBaseMessageSource.getMessage puts in front of its cache keys.
		cbbHeader.setDeptId("9999");
		cbbHeader.setLngCd("en");//default
		cbbHeader.setChnlDscd("01");
		cbbHeader.setMsgDemandTmstmp(sDate);//내부 전문 시작 시간
		cbbHeader.setTmZone(TimeZone.getDefault().getID());
		cbbHeader.setSysTmstmp(sDate);//내부 메시지 처리 시간
		cbbHeader.setGuid(applicationContainer.getUUID());//내부 전문 global id
		
		if (logger.isDebugEnabled()) {
			logger.debug("bizDtPreProcessor {}, {}, {}", cHeader, serviceTraceContextImpl, deferredMainInfo);
		}
		
		super.bizDtPreProcessor(cHeader, serviceTraceContextImpl, deferredMainInfo);
		
	}

	@Override
	public void errorBizDtPostProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl,
			IDeferredMainInfo deferredMainInfo, Exception exception) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("errorBizDtPostProcessor {}, {}, {}, {}", cHeader, serviceTraceContextImpl, deferredMainInfo, exception);
		}
		
		super.errorBizDtPostProcessor(cHeader, serviceTraceContextImpl, deferredMainInfo, exception);
		
	}

	@Override
	public void bizDtPostProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl,
			IDeferredMainInfo deferredMainInfo) {

		
	
		if (logger.isDebugEnabled()) {
			logger.debug("bizDtPostProcessor {}, {}, {}", cHeader, serviceTraceContextImpl, deferredMainInfo);
		}
		
		super.bizDtPostProcessor(cHeader, serviceTraceContextImpl, deferredMainInfo);
		
	}
	
}
