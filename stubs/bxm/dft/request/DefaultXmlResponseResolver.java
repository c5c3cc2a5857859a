/* Stand-in for the host framework's default XML response resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;
import bxm.request.support.IOmmFieldType;

import java.io.OutputStream;
import java.util.Map;

/**
 * Writes XML responses. Other formats are not handled by this resolver.
 */
public class DefaultXmlResponseResolver implements ResponseResolver {

    private Map<String, IOmmFieldType> headerFieldProperties;

    @Override
    public void resolveFldResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public void resolveSerializedObjectResponse(ResolvedRequest request, ResolvedResponse response,
            OutputStream outStream) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public void resolveXmlResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception {
        // Marshalling is not provided by this stand-in yet.
    }

    @Override
    public void setHeaderFieldProperties(Map<String, IOmmFieldType> props) {
        this.headerFieldProperties = props;
    }
}
