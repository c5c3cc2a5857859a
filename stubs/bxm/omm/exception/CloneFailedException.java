/* Stand-in for the host framework's clone failure exception, written from how this project's code calls it. */
package bxm.omm.exception;

/**
 * Thrown when a message object cannot be copied.
 */
public class CloneFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CloneFailedException(Throwable cause) {
        super(cause);
    }
}
