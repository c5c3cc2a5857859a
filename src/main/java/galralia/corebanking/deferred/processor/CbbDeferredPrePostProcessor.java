package galralia.corebanking.deferred.processor;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.app.Application;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContextTrace;
import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.container.DeferredContainer;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.io.DeferredExecIO;
import bxm.deferred.processor.DefaultDeferredPrePostProcessor;
import bxm.instance.NestedCheckedException;
import bxm.instance.NestedRuntimeException;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects services applied before and after deferred function execution.
 */
public class CbbDeferredPrePostProcessor extends DefaultDeferredPrePostProcessor {
    private static Logger logger = LoggerFactory.getLogger(CbbDeferredPrePostProcessor.class);

    /**
     * Default constructor.
     */
    public CbbDeferredPrePostProcessor() { super(); }

    /**
     * Sets up the service header before processing deferred transactions.
     * @param cHeader the context header.
     * @param application the application.
     * @param serviceTraceContextImpl the context trace.
     * @param deferredMainInfo Deferred transaction information.
     * @param deferredExecInfo Deferred processing status information.
     * @param procNum the sequence number of processing objects.
     * @return the service input/output object.
     */
    @Override
    public DeferredExecIO deferredPreProcessor(ContextHeader cHeader, Application application, ServiceTraceContextImpl serviceTraceContextImpl,
                                        IDeferredMainInfo deferredMainInfo, IDeferredExecInfo deferredExecInfo, Long procNum) {
        ApplicationContainer applicationContainer = DeferredContainer.getApplicationContainer();
        // One Date is reused so request, message and system time stamps are identical.
        Date dateNow = new Date();

        // The cast assumes the container passes a CbbServiceHeaderImpl; another type fails with
        // ClassCastException before any field is set.
        CbbServiceHeaderImpl cbbHeader = (CbbServiceHeaderImpl) cHeader;
        cbbHeader.setRemoteAddr("localhost");   // Original client IP address
        // UUID and GUID both come from getUUID(), so they hold the same container value.
        cbbHeader.setUuid(applicationContainer.getUUID());   // Original user information ID
        cbbHeader.setSystemId(DeferredContainer.getName());  // System ID
        cbbHeader.setRequestTimeStamp(dateNow); // Request time stamp
        cbbHeader.setInstCd(applicationContainer.getDomainId()); // Company code
        // Fixed staff, department, language and channel values stand in for a user session that a
        // deferred run lacks.
        cbbHeader.setStaffId("CORUSR01");   // Employee ID
        cbbHeader.setSrvcCd(deferredMainInfo.getTrxCd());   // Service code
        cbbHeader.setApplication(deferredMainInfo.getBxmAppId());  // Core application name
        cbbHeader.setService(deferredMainInfo.getSvcNm());   // Service name
        cbbHeader.setOperation(deferredMainInfo.getOpNm());  // Operation name
        cbbHeader.setDeptId("9999");  // Department ID
        cbbHeader.setLngCd("en"); // Language code
        cbbHeader.setChnlDscd("01");    // Channel discrimination code
        cbbHeader.setMsgDemandTmstmp(dateNow);  // Message occurrence time stamp
        // Takes the JVM default zone, so the value depends on the host configuration.
        cbbHeader.setTmZone(TimeZone.getDefault().getID()); // Time zone
        cbbHeader.setSysTmstmp(dateNow);    // System time stamp
        cbbHeader.setGuid(applicationContainer.getUUID());   // Global Unique Identifier

        // The header must be complete before this call because the superclass builds the service
        // input/output from it.
        DeferredExecIO deferredExecIO = super.deferredPreProcessor(cHeader, application, serviceTraceContextImpl, deferredMainInfo, deferredExecInfo, procNum);
        // Logged after the superclass call, so the header shown includes any changes it made.
        if (logger.isDebugEnabled()) { logger.debug("deferredPreProcessor {}, {}, {}, {}, {}, {}", cHeader, application, serviceTraceContextImpl, deferredMainInfo, deferredExecInfo, procNum); }
        return deferredExecIO;
    }

    /**
     * Processes according to services defined as iOmmObject objects.
     * @param cHeader the context header.
     * @param serviceTraceContextImpl the context trace.
     * @param deferredMainInfo Deferred transaction information.
     * @param iOmmObject the iOmmObject interface.
     * @throws bxm.instance.NestedRuntimeException an exception occurring while calling a service.
     * @throws bxm.instance.NestedCheckedException an exception occurring while calling a service.
     */
    @Override
    public void executeDeferredService(
        ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl, IDeferredMainInfo deferredMainInfo, IOmmObject iOmmObject)
        throws NestedRuntimeException, NestedCheckedException {
        if (logger.isDebugEnabled()) { logger.debug("executeDeferredService {}, {}, {}, {}", cHeader, serviceTraceContextImpl, deferredMainInfo, iOmmObject); }

        // The target application is made current before the service runs so its beans resolve in
        // that application's context; a failed lookup propagates to the caller.
        ApplicationContextTrace.setCurrentApplication(DeferredContainer.getApplicationContainer().lookupApplication(deferredMainInfo.getBxmAppId()));
        super.executeDeferredService(cHeader, serviceTraceContextImpl, deferredMainInfo, iOmmObject);
    }

    /**
     * Disposes processes according to the services registered for processing upon error of deferred transactions.
     * @param cHeader the context header.
     * @param deferredMainInfo Deferred transaction information.
     * @param deferredExecInfo input/output information.
     * @param exception the exception that occurred.
     * @param procNum the sequence number of processing objects.
     */
    @Override
    public void deferredErrorPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo,
                                        IDeferredExecInfo deferredExecInfo, Exception exception, long procNum) {
        if (logger.isDebugEnabled()) { logger.debug("deferredErrorPostProcessor {}, {}, {}, {}, {}", cHeader, deferredMainInfo, deferredExecInfo, exception, procNum); }
        super.deferredErrorPostProcessor(cHeader, deferredMainInfo, deferredExecInfo, exception, procNum);
    }

    /**
     * Disposes processes according to the services registered for processing upon normal end of deferred transactions.
     * @param cHeader the context header.
     * @param deferredMainInfo the Deferred transaction information.
     * @param deferredExecInfo the input/output information.
     */
    @Override
    public void deferredPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo,
                                        IDeferredExecInfo deferredExecInfo) {
        if (logger.isDebugEnabled()) { logger.debug("deferredPostProcessor {}, {}, {}", cHeader, deferredMainInfo, deferredExecInfo); }
        super.deferredPostProcessor(cHeader, deferredMainInfo, deferredExecInfo);
    }

}
