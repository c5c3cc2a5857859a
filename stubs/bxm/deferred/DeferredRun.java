/* Stand-in for the host framework's deferred run hook, written from how this project's code calls it. */
package bxm.deferred;

import bxm.app.Application;
import bxm.container.ServiceTraceContextImpl;
import bxm.instance.FrameworkInstance;

/**
 * Hooks run around a deferred service execution.
 */
public interface DeferredRun {

    /**
     * Prepares and returns the trace context the deferred service runs in.
     */
    ServiceTraceContextImpl preDeferredRun(FrameworkInstance frameworkInstance, Application application,
            ServiceTraceContextImpl serviceTraceContextImpl, String deferredServiceName, String deferredOperationName) throws Exception;

    void postDeferredRun();
}
