/* Stand-in for the host framework's exception for a failed remote service call, written from how this project's code calls it. */
package bxm.container;

import bxm.request.EndpointResult;

/**
 * Thrown when a remote service answered with an error, or could not be called.
 */
public class RemoteBusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    private final EndpointResult endpointResult;

    public RemoteBusinessException(EndpointResult endpointResult, String message) {
        super(message);
        this.endpointResult = endpointResult;
    }

    public RemoteBusinessException(EndpointResult endpointResult, String message, Throwable cause) {
        super(message, cause);
        this.endpointResult = endpointResult;
    }

    /**
     * @return the result kind the remote call ended with
     */
    public EndpointResult getEndpointResult() {
        return endpointResult;
    }
}
