/* Stand-in for the host framework's default deferred pre/post processor, written from how this project's code calls it. */
package bxm.deferred.processor;

import bxm.app.Application;
import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.io.DeferredExecIO;
import bxm.instance.NestedCheckedException;
import bxm.instance.NestedRuntimeException;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

/**
 * Hooks run around a deferred service execution. Thin stand-in: building the service input and
 * calling the service are the host's work.
 */
public class DefaultDeferredPrePostProcessor {

    public DefaultDeferredPrePostProcessor() {
    }

    /**
     * Builds the service input/output for one deferred execution; none is built yet.
     */
    public DeferredExecIO deferredPreProcessor(ContextHeader cHeader, Application application, ServiceTraceContextImpl serviceTraceContextImpl,
            IDeferredMainInfo deferredMainInfo, IDeferredExecInfo deferredExecInfo, Long procNum) {
        return null;
    }

    public void executeDeferredService(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl,
            IDeferredMainInfo deferredMainInfo, IOmmObject iOmmObject) throws NestedRuntimeException, NestedCheckedException {
    }

    public void deferredErrorPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo,
            IDeferredExecInfo deferredExecInfo, Exception exception, long procNum) {
    }

    public void deferredPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo, IDeferredExecInfo deferredExecInfo) {
    }
}
