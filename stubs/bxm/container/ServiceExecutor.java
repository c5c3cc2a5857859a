/* Stand-in for the host framework's entry point for running a resolved request, written from how this project's code calls it. */
package bxm.container;

import bxm.request.RequestInterceptor;
import bxm.request.ResolvedRequest;

/**
 * Runs the service operation a resolved request names, after the container's request interceptor
 * has prepared the request.
 */
public final class ServiceExecutor {

    private ServiceExecutor() {
    }

    /**
     * @return the result of the service operation
     */
    public static Object execute(ApplicationContainer container, ResolvedRequest request) throws Exception {
        if (container.getRequestInterceptorClassName() != null) {
            ((RequestInterceptor) Thread.currentThread().getContextClassLoader()
                    .loadClass(container.getRequestInterceptorClassName()).getDeclaredConstructor().newInstance())
                    .preProcess(request);
        }
        return GenericServiceExecutor.execute(container, request);
    }
}
