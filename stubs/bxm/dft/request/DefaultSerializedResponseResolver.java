/* Stand-in for the host framework's default Java-serialized object response resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;
import bxm.request.support.IOmmFieldType;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes Java-serialized object responses. Other formats are not handled by this resolver.
 * <p>
 * Message: one Java serialization stream holding the response header, then the response data
 * ({@code writeObject(header); writeObject(data)}). The data is written only for a RETURN_OK
 * response with data; a failed response is the header alone, with its return code and error
 * messages.
 */
public class DefaultSerializedResponseResolver implements ResponseResolver {

    private Map<String, IOmmFieldType> headerFieldProperties;

    @Override
    public void resolveFldResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public void resolveSerializedObjectResponse(ResolvedRequest request, ResolvedResponse response,
            OutputStream outStream) throws Exception {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(message);
        out.writeObject(response.header);
        if (ResolverSupport.hasBody(response)) {
            out.writeObject(response.responseData);
        }
        out.close();
        outStream.write(message.toByteArray());
        outStream.flush();
    }

    @Override
    public void resolveXmlResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public void setHeaderFieldProperties(Map<String, IOmmFieldType> props) {
        this.headerFieldProperties = props;
    }
}
