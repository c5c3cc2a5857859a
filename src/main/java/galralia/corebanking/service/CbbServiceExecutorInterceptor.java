/*
 * Hooks that run around a service-to-service link call. Before the callee runs, beforeExecution
 * rejects a direct self-call, gives the callee trace context the caller's original global id,
 * links the callee header to the caller, advances the caller's link call sequence, and builds the
 * callee's SYSTEM_COMMON from a clone of the caller's, one call level deeper. After the callee
 * finishes, afterExecution copies the global id, GUID, link call sequence and data container back
 * from the callee to the caller. State passes through the ONE_DEPTH data container entries
 * BXM_SVC_PARAM and BXM_SYSTEM_COMM. Headers must be CbbServiceHeaderImpl and control parameters
 * CbbControlParametersImpl for the casts to succeed.
 */
package galralia.corebanking.service;

import galralia.corebanking.context.control.CbbControlParametersImpl;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;

import bxm.common.Context;
import bxm.common.util.StringUtils;
import bxm.container.ServiceExecutorInterceptor;
import bxm.container.ServiceLinkParameter;
import bxm.container.ServiceTraceContextImpl;
import bxm.dft.app.DefaultRuntimeException;
import bxm.dft.common.util.DefaultAssert;
import bxm.dft.context.impl.DefaultSystemCommonImpl;
import bxm.dft.context.impl.DefaultTrxLogImpl;
import bxm.instance.context.control.ControlParameters;
import bxm.request.ContextHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbServiceExecutorInterceptor implements ServiceExecutorInterceptor {
    private Logger logger = LoggerFactory.getLogger(CbbServiceExecutorInterceptor.class);

    public void beforeExecution(ContextHeader callerHeader, ContextHeader calleeHeader,
                                ServiceLinkParameter linkParam, ControlParameters calleeControlParameter, Context calleeTraceContext) {

        CbbServiceHeaderImpl callerSHeader = (CbbServiceHeaderImpl)callerHeader;
        CbbServiceHeaderImpl calleeSHeader = (CbbServiceHeaderImpl)calleeHeader;
        // Validation runs before any header or counter is changed, so a rejected call leaves the
        // caller's state as it was.
        validateCondition(callerSHeader, linkParam);

        ServiceTraceContextImpl calleeContext = null;
        if (calleeTraceContext instanceof ServiceTraceContextImpl) {
            calleeContext = (ServiceTraceContextImpl)calleeTraceContext;
        }

        // Prefer the caller's original global id as the callee's GUID
        DefaultSystemCommonImpl callerSystemCommon = callerSHeader.getSystemCommon();
        // Example: if the caller's OrgnGlobId is "G1", the callee GUID becomes "G1"; if it is null
        // or blank, the callee keeps its own header UUID.
        String orgGlobId = calleeHeader.getUuid();

        if (callerSystemCommon != null) {
            if (StringUtils.hasText(callerSystemCommon.getOrgnGlobId())) {
                orgGlobId = callerSystemCommon.getOrgnGlobId();
            }
        }

        logger.debug("header guid : {}, orgGlobId : {},		 calleeTraceContext.guid : {}"
                ,calleeHeader.getUuid(), orgGlobId, calleeTraceContext.getGUID());

        calleeContext.setGUID(orgGlobId);

        calleeSHeader.setSrvcCd(linkParam.getTrxCd());
        // Links the callee header back to the caller's header, so the callee can reach the header
        // that called it.
        calleeSHeader.setPreviousHeader(callerSHeader);

        CbbControlParametersImpl calleeCbbControlParameter = (CbbControlParametersImpl)calleeControlParameter;

        // The order matters: the caller's link call sequence is incremented first, so the clone
        // made for the callee already holds the new value. For example, a caller at sequence 2
        // moves to 3, and the callee is built from 3.
        setCallerDataContainerBeforeExecution(callerSHeader, calleeSHeader, linkParam, calleeCbbControlParameter);
        setCalleeDataContainerBeforeExecution(callerSHeader, calleeSHeader, linkParam, calleeCbbControlParameter);
    }

    /**
     * Has no work to do after the context is created; all link handling happens in beforeExecution
     * and afterExecution.
     */
    public void postProcessAfterCreationContext(ContextHeader header, Context traceContext) {
    }

    public void afterExecution(ContextHeader callerHeader, ContextHeader calleeHeader,
                               ServiceLinkParameter linkParam) {

        CbbServiceHeaderImpl callerSHeader = (CbbServiceHeaderImpl)callerHeader;
        CbbServiceHeaderImpl calleeSHeader = (CbbServiceHeaderImpl)calleeHeader;

        // Only the caller is updated here; the callee's headers are left as the callee finished
        // them.
        setCallerDataContainerAfterExecution(callerSHeader, calleeSHeader, linkParam);
    }

    /**
     * Also asserts that the caller has a SYSTEM_COMMON. It compares only the immediate caller's
     * service code with the callee's transaction code, so a call of A from A is refused unless
     * linkParam marks it as a link transaction.
     */
    private void validateCondition(CbbServiceHeaderImpl systemHeader, ServiceLinkParameter linkParam) {
        CbbControlParametersImpl ctrlParam = (CbbControlParametersImpl)systemHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);

        DefaultSystemCommonImpl systemCommon = systemHeader.getSystemCommon();
        DefaultAssert.notNull(systemCommon, "SYSTEM_COMMON");

        String errMsg = null;

        if (!linkParam.isLinkTrx() && ctrlParam.getSrvcCd().equals(linkParam.getTrxCd())) {
            errMsg = String.format("recusive ServiceExcutor Call(link call) detected! caller [%s], callee [%s]", ctrlParam.getSrvcCd(), linkParam.getTrxCd());

            throw new DefaultRuntimeException("AABXME3000", errMsg);
        }
    }

    /**
     * Logs the internal link call and advances the caller's link call sequence.
     */
    private void setCallerDataContainerBeforeExecution(CbbServiceHeaderImpl callerHeader, CbbServiceHeaderImpl calleeHeader,
                                                       ServiceLinkParameter linkParam, CbbControlParametersImpl calleeCntlParam) {

        DefaultSystemCommonImpl callerSystemCommon = callerHeader.getSystemCommon();
        CbbControlParametersImpl callerCntlParam = (CbbControlParametersImpl)callerHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);

        logger.info("[INTERNAL LINK] caller trxCd [{}], callee trxCd [{}], SyncType [{}], globalId [{}]",
                callerCntlParam.getSrvcCd(), calleeCntlParam.getSrvcCd(), linkParam.getCallType(), callerHeader.getGuid());

        // Each outgoing link call raises the caller's sequence by one, which numbers the calls
        // made from this service.
        callerSystemCommon.setLinkCallSeq(callerSystemCommon.getLinkCallSeq() + 1);
    }

    private void setCalleeDataContainerBeforeExecution(CbbServiceHeaderImpl callerHeader, CbbServiceHeaderImpl calleeHeader,
                                                       ServiceLinkParameter linkParam,
                                                       CbbControlParametersImpl calleeCntlParam) {

        DefaultSystemCommonImpl callerSystemCommon = callerHeader.getSystemCommon();
        CbbControlParametersImpl callerCntlParam = (CbbControlParametersImpl)callerHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);

        DefaultSystemCommonImpl calleeSystemCommon = callerSystemCommon.clone();

        // Callee SYSTEM_COMMON derived from the caller's, one call level deeper
        calleeSystemCommon.setOrgnLinkCallSeq(calleeSystemCommon.getLinkCallSeq());
        calleeSystemCommon.setLinkCallDepth(calleeSystemCommon.getLinkCallDepth() + 1);
        calleeSystemCommon.setLogCallSeq(calleeSystemCommon.getLinkCallSeq());
        calleeSystemCommon.setCallerServiceName(callerCntlParam.getServiceName());

        // The application, service and operation names come from the callee's control parameters,
        // while the caller's service name is kept as CallerServiceName.
        calleeSystemCommon.setApplicationName(calleeCntlParam.getApplicationName());
        calleeSystemCommon.setServiceName(calleeCntlParam.getServiceName());
        calleeSystemCommon.setOperationName(calleeCntlParam.getOperationName());

        // Stored under BXM_SYSTEM_COMM in the callee's ONE_DEPTH container, where the callee's own
        // SYSTEM_COMMON is kept.
        calleeHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SYSTEM_COMM, calleeSystemCommon);
        logger.debug("Caller SYSTEM_COMMON [{}]", callerSystemCommon);
        logger.debug("Callee SYSTEM_COMMON [{}]", calleeSystemCommon);

        // The callee also takes the link's transaction code as its service code and inherits the
        // caller's message code.
        calleeHeader.setSrvcCd(linkParam.getTrxCd());
        calleeHeader.setMessageCode(callerHeader.getMessageCode());

        // The callee takes over the caller's business date
        calleeHeader.getDataContainer().put(CbbDataContainerDefinition.BXM_BIZ_DATE,
                callerHeader.getDataContainer().get(CbbDataContainerDefinition.BXM_BIZ_DATE));
        // Registering the callee's control parameters here means that, when the callee makes its
        // own link call, validateCondition and the logging read the callee's service code as the
        // caller code.
        calleeHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SVC_PARAM, calleeCntlParam);

        logger.info("");
    }


    /**
     * Updates the caller's SYSTEM_COMMON and data container from the callee after the linked call.
     */
    private void setCallerDataContainerAfterExecution(CbbServiceHeaderImpl callerHeader, CbbServiceHeaderImpl calleeHeader, ServiceLinkParameter calleeLinkParam) {

        DefaultSystemCommonImpl callerSystemCommon = callerHeader.getSystemCommon();
        DefaultSystemCommonImpl calleeSystemCommon = calleeHeader.getSystemCommon();

        DefaultAssert.notNull(callerSystemCommon, "Caller SYSTEM_COMMON");
        DefaultAssert.notNull(calleeSystemCommon, "Callee SYSTEM_COMMON");

        logger.debug("Caller linkCallDepth [{}], Callee linkCallDepth [{}]",
                callerSystemCommon.getLinkCallDepth(), calleeSystemCommon.getLinkCallDepth());

        // Any global id or GUID set during the callee's run is carried back, so later link calls
        // from the caller reuse it.
        callerSystemCommon.setOrgnGlobId(calleeSystemCommon.getOrgnGlobId());
        callerHeader.setGuid(calleeHeader.getGuid());

        // Keeps the numbering increasing across nested calls: if the caller called at 3 and the
        // callee's chain ended at 5, the caller continues from 5 and its next link call becomes 6.
        callerSystemCommon.setLinkCallSeq(calleeSystemCommon.getLinkCallSeq());

        DefaultTrxLogImpl callerAppLogHead = (DefaultTrxLogImpl)callerHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_TRX_LOG);

        // Values that the callee placed in its data container are passed to the caller through
        // copyDataContainer, so the caller can read them after the call returns.
        callerHeader.copyDataContainer(calleeHeader.getDataContainer());

        logger.debug("Caller SYSTEM_COMMON [{}]", callerSystemCommon);
        logger.debug("Callee SYSTEM_COMMON [{}]", calleeSystemCommon);
    }
}
