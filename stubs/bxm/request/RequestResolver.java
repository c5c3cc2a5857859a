/* Stand-in for the host framework's request resolver contract, written from how this project's code calls it. */
package bxm.request;

import bxm.container.ApplicationContainer;

import java.io.InputStream;

/**
 * Reads an incoming message (header followed by data) into a resolved request.
 */
public interface RequestResolver {

    ResolvedRequest resolveFldRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception;

    ResolvedRequest resolveXmlRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception;

    ResolvedRequest resolveSerializedObjectRequest(Class<?> headerClass, InputStream inStream,
            ApplicationContainer container, String remoteAddr) throws Exception;
}
