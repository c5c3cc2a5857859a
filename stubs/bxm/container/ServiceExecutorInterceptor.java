/* Stand-in for the host framework's hooks around linked service calls, written from how this project's code calls it. */
package bxm.container;

import bxm.common.Context;
import bxm.instance.context.control.ControlParameters;
import bxm.request.ContextHeader;

/**
 * Hooks an executor calls around a service-to-service call.
 */
public interface ServiceExecutorInterceptor {

    /**
     * Called before the callee runs, with the caller's and the callee's headers.
     */
    void beforeExecution(ContextHeader callerHeader, ContextHeader calleeHeader, ServiceLinkParameter linkParam,
            ControlParameters calleeControlParameter, Context calleeTraceContext);

    /**
     * Called once the callee's context has been created.
     */
    void postProcessAfterCreationContext(ContextHeader header, Context traceContext);

    /**
     * Called after the callee has run.
     */
    void afterExecution(ContextHeader callerHeader, ContextHeader calleeHeader, ServiceLinkParameter linkParam);
}
