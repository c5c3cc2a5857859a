/* Stand-in for the host framework's default fixed-length data request resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.container.ApplicationContainer;
import bxm.request.RequestResolver;
import bxm.request.ResolvedRequest;

import java.io.InputStream;

/**
 * Reads fixed-length data requests. Other formats are not handled by this resolver.
 */
public class DefaultFixedLengthDataRequestResolver implements RequestResolver {

    @Override
    public ResolvedRequest resolveFldRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception {
        // Unmarshalling is not provided by this stand-in yet.
        return null;
    }

    @Override
    public ResolvedRequest resolveXmlRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public ResolvedRequest resolveSerializedObjectRequest(Class<?> headerClass, InputStream inStream,
            ApplicationContainer container, String remoteAddr) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }
}
