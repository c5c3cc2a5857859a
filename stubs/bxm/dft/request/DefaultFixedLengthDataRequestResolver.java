/* Stand-in for the host framework's default fixed-length data request resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.container.ApplicationContainer;
import bxm.dft.defs.MessageDefinitions;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.request.ContextHeader;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RequestResolver;
import bxm.request.RequestTrace.MessageType;
import bxm.request.ResolvedRequest;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads fixed-length data requests. Other formats are not handled by this resolver.
 * <p>
 * Message: the header (an object of the header class in fixed-length form), then the body (the
 * operation's input type in fixed-length form; nothing when the operation has no input type or
 * the request is a health check), then {@link MessageDefinitions#TERMINAL_BYTES}, which may also
 * be left out. Both are read by the OMM_FLD marshaller in the given encoding. Between header and
 * body the service is found as described in {@link ResolverSupport}.
 */
public class DefaultFixedLengthDataRequestResolver implements RequestResolver {

    private final IBxmMarshaller headerMarshaller =
            BxmMarshallerFactory.newInstance().getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);

    @Override
    public ResolvedRequest resolveFldRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception {
        ContextHeader header;
        try {
            header = (ContextHeader) headerMarshaller.unmarshal(headerClass, inStream, charSet);
        } catch (Exception e) {
            throw new InvalidRequestMessageException("can not read request header: " + e.getMessage(), e);
        }
        try {
            ResolvedRequest request = ResolverSupport.resolveTarget(header, container, remoteAddr, charSet,
                    MessageType.FLD);
            Class<?> inputType = ResolverSupport.inputType(request);
            if (inputType != null) {
                request.requestData = ResolverSupport.fldMarshaller(request.application).unmarshal(inputType, inStream,
                        charSet);
            }
            byte[] terminal = inStream.readNBytes(MessageDefinitions.TERMINAL_BYTES.length);
            if (terminal.length > 0 && !Arrays.equals(terminal, MessageDefinitions.TERMINAL_BYTES)) {
                throw new InvalidRequestMessageException("request message does not end after its body.", header, null);
            }
            ResolverSupport.finish(request);
            return request;
        } catch (Exception e) {
            throw ResolverSupport.invalid(e, header);
        }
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
