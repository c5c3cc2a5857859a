/* Stand-in for the host framework's executor of linked service calls, written from how this project's code calls it. */
package bxm.container;

/**
 * Runs service-to-service (link) calls, with the interceptor installed for them.
 */
public final class GenericServiceLinkExecutor {

    private static volatile ServiceExecutorInterceptor serviceExecutorInterceptor;

    private GenericServiceLinkExecutor() {
    }

    public static void setServiceExecutorInterceptor(ServiceExecutorInterceptor interceptor) {
        serviceExecutorInterceptor = interceptor;
    }
}
