/* Stand-in for the host framework's thread-bound holder of the endpoint context, written from how this project's code calls it. */
package bxm.container;

/**
 * Keeps the endpoint context of the request served on the current thread.
 */
public final class EndpointContextTrace {

    private static final ThreadLocal<EndpointContext> ENDPOINT_CONTEXT = new ThreadLocal<EndpointContext>();

    private EndpointContextTrace() {
    }

    /**
     * @return the endpoint context bound to this thread, or null when none is bound
     */
    public static EndpointContext getEndpointContext() {
        return ENDPOINT_CONTEXT.get();
    }

    public static void setEndpointContext(EndpointContext endpointContext) {
        ENDPOINT_CONTEXT.set(endpointContext);
    }

    public static void removeEndpointContext() {
        ENDPOINT_CONTEXT.remove();
    }
}
