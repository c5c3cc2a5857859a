/* Stand-in for the host framework's thread-bound holder of the current service context, written from how this project's code calls it. */
package bxm.common;

/**
 * Keeps the context of the service call running on the current thread.
 */
public final class ContextTrace {

    private static final ThreadLocal<Context> LOCAL_CONTEXT = new ThreadLocal<Context>();

    private ContextTrace() {
    }

    /**
     * @return the context of the service call running on this thread, or null outside a call
     */
    public static Context getCurrentContext() {
        return LOCAL_CONTEXT.get();
    }

    /**
     * @return the context bound to this thread, or null when none is bound
     */
    public static Context getLocalContext() {
        return LOCAL_CONTEXT.get();
    }

    /**
     * Binds the context to this thread; null unbinds it.
     */
    public static void setLocalContext(Context context) {
        if (context == null) {
            LOCAL_CONTEXT.remove();
        } else {
            LOCAL_CONTEXT.set(context);
        }
    }
}
