/* Stand-in for the host framework's default fixed-length data response resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.dft.defs.MessageDefinitions;
import bxm.request.EndpointResult;
import bxm.request.RequestTrace.MessageType;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;
import bxm.request.support.IOmmFieldType;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes fixed-length data responses. Other formats are not handled by this resolver.
 * <p>
 * Message: the response header in fixed-length form, then the response data in fixed-length form
 * (only for a RETURN_OK response with data), then {@link MessageDefinitions#TERMINAL_BYTES}; both
 * written by the OMM_FLD marshaller in the given encoding. A failed response is thus the header,
 * with its return code and error messages, followed by the terminal bytes.
 * <p>
 * Health check (see {@link ResolverSupport} for how a request is marked as one): the answer is
 * the request header with return code "0" and no data, in the request's own format.
 */
public class DefaultFixedLengthDataResponseResolver implements ResponseResolver, HealthCheckResponseResolver {

    private Map<String, IOmmFieldType> headerFieldProperties;

    @Override
    public void resolveFldResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        ResolverSupport.fldMarshaller(null).marshal(response.header, message, encoding);
        if (ResolverSupport.hasBody(response)) {
            ResolverSupport.fldMarshaller(request == null ? null : request.application)
                    .marshal(response.responseData, message, encoding);
        }
        message.write(MessageDefinitions.TERMINAL_BYTES);
        outStream.write(message.toByteArray());
        outStream.flush();
    }

    @Override
    public void resolveHealthCheckResponse(ResolvedRequest request, OutputStream outStream, String encoding)
            throws Exception {
        request.header.setReturnCode(EndpointResult.RETURN_OK.codeString());
        ResolvedResponse response = new ResolvedResponse(request.header, null, EndpointResult.RETURN_OK,
                request.messageType);
        if (request.messageType == MessageType.XML) {
            new DefaultXmlResponseResolver().resolveXmlResponse(request, response, outStream, encoding);
        } else if (request.messageType == MessageType.SERIALIZED_OBJ) {
            new DefaultSerializedResponseResolver().resolveSerializedObjectResponse(request, response, outStream);
        } else {
            resolveFldResponse(request, response, outStream, encoding);
        }
    }

    @Override
    public void resolveSerializedObjectResponse(ResolvedRequest request, ResolvedResponse response,
            OutputStream outStream) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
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
