/* Stand-in for the host framework's "service not found" exception, written from how this project's code calls it. */
package bxm.instance;

/**
 * Thrown when no service is registered under the requested name.
 */
public class ServiceNotFoundException extends NestedCheckedException {

    private static final long serialVersionUID = 1L;

    public ServiceNotFoundException(String serviceName, String message) {
        super(new StringBuilder("service [").append(serviceName).append("] not found: ").append(message).toString());
    }
}
