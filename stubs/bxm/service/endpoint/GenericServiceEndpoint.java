/* Stand-in for the host framework's standard service endpoint, written from how this project's code calls it. */
package bxm.service.endpoint;

import bxm.container.ApplicationContainer;

/**
 * Standard endpoint: resolves the request, traces it, runs the interceptor and the service, and
 * writes the response.
 */
public class GenericServiceEndpoint implements ServiceEndpoint {

    private ApplicationContainer container;

    @Override
    public void init(ApplicationContainer container) throws Exception {
        this.container = container;
    }

    @Override
    public void doService(ServiceEndpointParameter parameter) throws Exception {
        // Request handling is not provided by this stand-in yet.
    }
}
