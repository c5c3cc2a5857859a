package galralia.corebanking.deferred.numbering;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.container.ApplicationContainer;
import bxm.deferred.container.DeferredContainer;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.numbering.DefaultNumberingPrePostProcessor;
import bxm.request.ContextHeader;

import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects services to be invoked to acquire allocation numbers for
 * deferrable transactions.
 */
public class CbbNumberingPrePostProcessor extends DefaultNumberingPrePostProcessor {
    private static Logger logger = LoggerFactory.getLogger(CbbNumberingPrePostProcessor.class);

    /**
     * Default constructor.
     */
    public CbbNumberingPrePostProcessor() { super(); }

    /**
     * Sets up the service header prior to invoking the standard numbering
     * service.
     * @param cHeader the context header.
     * @param deferredMainInfo Deferred transaction information.
     */
    @Override
    public void numberingPreProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo) {
        // The header is filled before the superclass call so the standard numbering service runs
        // with these values.
        ApplicationContainer applicationContainer = DeferredContainer.getApplicationContainer();
        // One timestamp is shared by the request, message and system time stamps so the three
        // always match.
        Date dateNow = new Date();

        // The cast assumes the deferred container always supplies a CbbServiceHeaderImpl; any
        // other header type fails here with ClassCastException.
        CbbServiceHeaderImpl cbbHeader = (CbbServiceHeaderImpl) cHeader;
        cbbHeader.setRemoteAddr("localhost");   // Original client IP address
        // Both UUID and GUID take getUUID(), so the two header fields carry the same container
        // value.
        cbbHeader.setUuid(applicationContainer.getUUID());   // Original user information ID
        cbbHeader.setSystemId(DeferredContainer.getName());  // System ID
        cbbHeader.setRequestTimeStamp(dateNow); // Request time stamp
        cbbHeader.setInstCd(applicationContainer.getDomainId()); // Company code
        // Staff, department, language and channel are fixed values because no user session exists
        // for a deferred run.
        cbbHeader.setStaffId("CORUSR01");   // Employee ID
        cbbHeader.setSrvcCd(deferredMainInfo.getTrxCd());   // Service code
        cbbHeader.setApplication(deferredMainInfo.getBxmAppId());  // Core application name
        cbbHeader.setService(deferredMainInfo.getSvcNm());   // Service name
        cbbHeader.setOperation(deferredMainInfo.getOpNm());  // Operation name
        cbbHeader.setDeptId("9999");  // Department ID
        cbbHeader.setLngCd("en"); // Language code
        cbbHeader.setChnlDscd("01");    // Channel discrimination code
        cbbHeader.setMsgDemandTmstmp(dateNow);  // Message occurrence time stamp
        // Uses the JVM default zone, so the recorded zone changes with the host's settings.
        cbbHeader.setTmZone(TimeZone.getDefault().getID()); // Time zone
        cbbHeader.setSysTmstmp(dateNow);    // System time stamp
        cbbHeader.setGuid(applicationContainer.getUUID());   // Global Unique Identifier

        // Logged before the superclass call, so the header shown is the one the numbering service
        // receives.
        if (logger.isDebugEnabled()) { logger.debug("numberingPreProcessor {}, {}", cHeader, deferredMainInfo); }
        super.numberingPreProcessor(cHeader, deferredMainInfo);
    }

    /**
     * Disposes all resources when an error occurs while processing a number allocation request.
     * @param cHeader the context header.
     * @param deferredMainInfo Deferred transaction information.
     * @param exception the exception that occurred.
     */
    @Override
    public void numberingErrorPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo, Exception exception) {
        if (logger.isDebugEnabled()) { logger.debug("numberingErrorPostProcessor {}, {}, {}", cHeader, deferredMainInfo, exception); }
        super.numberingErrorPostProcessor(cHeader, deferredMainInfo, exception);
    }

    /**
     * Disposes all resources upon successfully completing a number allocation request.
     * @param cHeader the context header.
     * @param deferredMainInfo Deferred transaction information.
     */
    @Override
    public void numberingPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo) {
        if (logger.isDebugEnabled()) { logger.debug("numberingPostProcessor {}, {}", cHeader, deferredMainInfo); }
        super.numberingPostProcessor(cHeader, deferredMainInfo);
    }
}
