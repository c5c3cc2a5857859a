/* Stand-in for the host framework's resource time-out exception, written from how this project's code calls it. */
package bxm.common.util.concurrent;

/**
 * Thrown when a resource (such as a place in a task queue) did not become available in time.
 */
public class ResourceTimedOutException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceTimedOutException(String message) {
        super(message);
    }

    public ResourceTimedOutException(String message, Throwable cause) {
        super(message, cause);
    }
}
