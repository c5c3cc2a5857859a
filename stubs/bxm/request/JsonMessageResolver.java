/* Stand-in for the host framework's JSON message resolver contract, written from how this project's code calls it. */
package bxm.request;

import bxm.container.ApplicationContainer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a JSON request into a resolved request and writes a resolved response as JSON.
 */
public interface JsonMessageResolver {

    ResolvedRequest resolveJsonRequest(Class<?> headerClass, InputStream inStream, ApplicationContainer container,
            String remoteAddr) throws Exception;

    void resolveJsonResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream)
            throws Exception;
}
