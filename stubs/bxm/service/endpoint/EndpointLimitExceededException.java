/* Stand-in for the host framework's endpoint input limit failure, written from how this project's code calls it. */
package bxm.service.endpoint;

/**
 * Thrown when an incoming message is larger than the endpoint accepts.
 */
public class EndpointLimitExceededException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final long limit;

    public EndpointLimitExceededException(String message, long limit) {
        super(message + " (limit " + limit + " bytes)");
        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }
}
