/* Stand-in for the host framework's base checked exception with a cause chain, written from how this project's code calls it. */
package bxm.instance;

/**
 * Checked exception that wraps a cause and can report the innermost one.
 */
public class NestedCheckedException extends Exception {

    private static final long serialVersionUID = 1L;

    public NestedCheckedException(String message) {
        super(message);
    }

    public NestedCheckedException(String message, Throwable cause) {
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
