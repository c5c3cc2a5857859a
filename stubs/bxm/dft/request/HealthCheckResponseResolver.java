/* Stand-in for the host framework's health-check response contract, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.request.ResolvedRequest;

import java.io.OutputStream;

/**
 * Implemented by response resolvers that can answer a health-check request.
 */
public interface HealthCheckResponseResolver {

    void resolveHealthCheckResponse(ResolvedRequest request, OutputStream outStream, String encoding)
            throws Exception;
}
