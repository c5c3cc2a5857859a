/* Stand-in for the host framework's entry point for running a resolved request, written from how this project's code calls it. */
package bxm.container;

import bxm.request.ResolvedRequest;

/**
 * Runs the service operation a resolved request names.
 */
public final class ServiceExecutor {

    private ServiceExecutor() {
    }

    /**
     * @return the result of the service operation
     */
    public static Object execute(ApplicationContainer container, ResolvedRequest request) throws Exception {
        return GenericServiceExecutor.execute(container, request);
    }
}
