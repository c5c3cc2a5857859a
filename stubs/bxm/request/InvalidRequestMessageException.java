/* Stand-in for the host framework's invalid request message exception, written from how this project's code calls it. */
package bxm.request;

/**
 * Thrown when an incoming message can not be resolved. Carries the header when it had already
 * been read, so an error response can be built from it.
 */
public class InvalidRequestMessageException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient ContextHeader contextHeader;

    public InvalidRequestMessageException(String message) {
        this(message, null, null);
    }

    public InvalidRequestMessageException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public InvalidRequestMessageException(String message, ContextHeader contextHeader, Throwable cause) {
        super(message, cause);
        this.contextHeader = contextHeader;
    }

    public ContextHeader getContextHeader() {
        return contextHeader;
    }
}
