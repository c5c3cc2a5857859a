/* Stand-in for the host framework's base unchecked exception with a cause chain, written from how this project's code calls it. */
package bxm.instance;

/**
 * Unchecked exception that wraps a cause and can report the innermost one.
 */
public class NestedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NestedRuntimeException(String message) {
        super(message);
    }

    public NestedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @return the innermost cause, or null when there is no cause
     */
    public Throwable getRootCause() {
        Throwable root = null;
        for (Throwable cause = getCause(); cause != null; cause = cause.getCause()) {
            root = cause;
        }
        return root;
    }
}
