/* Stand-in for the host framework's image-logging failure, written from how this project's code calls it. */
package bxm.request;

/**
 * Thrown when a request or response message image can not be logged.
 */
public class CannotCreateImageLoggingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CannotCreateImageLoggingException(String message) {
        super(message);
    }

    public CannotCreateImageLoggingException(String message, Throwable cause) {
        super(message, cause);
    }
}
