/* Stand-in for the host framework's default deferred pre/post processor, written from how this project's code calls it. */
package bxm.deferred.processor;

import bxm.app.Application;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContextTrace;
import bxm.container.GenericServiceExecutor;
import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.container.DeferredContainer;
import bxm.deferred.data.DeferredExecInfo;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.io.DeferredExecIO;
import bxm.instance.NestedCheckedException;
import bxm.instance.NestedRuntimeException;
import bxm.omm.marshaller.OmmFldMarshaller;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.EndpointResult;
import bxm.request.RequestInterceptor;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.service.Service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

/**
 * Hooks run around a deferred service execution: the service's input made from the item's record
 * (an empty input when it has none), the service run through the container with the header (the
 * configured request interceptor's pre- and post-processing around it, as at the endpoint), and the
 * item's status (done with the output in JSON, or failed with the failure's message).
 */
public class DefaultDeferredPrePostProcessor {

    private DeferredExecIO deferredExecIO;

    public DefaultDeferredPrePostProcessor() {
    }

    public DeferredExecIO deferredPreProcessor(ContextHeader cHeader, Application application, ServiceTraceContextImpl serviceTraceContextImpl,
            IDeferredMainInfo deferredMainInfo, IDeferredExecInfo deferredExecInfo, Long procNum) {
        try {
            Class<?> type = application.getClassLoaderRef().getClassLoader().loadClass(application.lookupService(deferredMainInfo.getSvcNm())
                    .lookupOperation(deferredMainInfo.getOpNm()).getInputTypeName());
            deferredExecIO = new DeferredExecIO((IOmmObject) (deferredExecInfo.getInputData() == null ? type.getDeclaredConstructor().newInstance()
                    : new OmmFldMarshaller().unmarshal(type, deferredExecInfo.getInputData().getBytes(StandardCharsets.UTF_8), null)));
            return deferredExecIO;
        } catch (Exception e) {
            throw new NestedRuntimeException("deferred input of [" + deferredMainInfo.getTrxCd() + "] can not be made.", e);
        }
    }

    public void executeDeferredService(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl,
            IDeferredMainInfo deferredMainInfo, IOmmObject iOmmObject) throws NestedRuntimeException, NestedCheckedException {
        ApplicationContainer container = DeferredContainer.getApplicationContainer();
        Application application = ApplicationContextTrace.getCurrentApplication();
        Service service = application.lookupService(deferredMainInfo.getSvcNm());
        ResolvedRequest request = new ResolvedRequest(application, service, service.lookupOperation(deferredMainInfo.getOpNm()), cHeader, iOmmObject, null);
        request.requestTime = System.currentTimeMillis();
        request.nodeName = container.getNodeName();
        request.containerName = container.getContainerName();
        request.contextName = container.getContextName();
        try {
            RequestInterceptor interceptor = (RequestInterceptor) Thread.currentThread().getContextClassLoader()
                    .loadClass(container.getRequestInterceptorClassName()).getDeclaredConstructor().newInstance();
            interceptor.preProcess(request);
            deferredExecIO.setOutput(GenericServiceExecutor.execute(container, request));
            interceptor.postProcess(request, new ResolvedResponse(cHeader, deferredExecIO.getOutput(), EndpointResult.RETURN_OK, null));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new NestedCheckedException(e.getMessage(), e);
        }
    }

    public void deferredErrorPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo,
            IDeferredExecInfo deferredExecInfo, Exception exception, long procNum) {
        ((DeferredExecInfo) deferredExecInfo).setStatus("failed: " + exception.getMessage());
    }

    public void deferredPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo, IDeferredExecInfo deferredExecInfo) {
        try {
            ((DeferredExecInfo) deferredExecInfo).setStatus("done: " + new ObjectMapper().writeValueAsString(deferredExecIO.getOutput()));
        } catch (JsonProcessingException e) {
            throw new NestedRuntimeException("deferred output of [" + deferredMainInfo.getTrxCd() + "] can not be written.", e);
        }
    }
}
