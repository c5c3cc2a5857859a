/* Stand-in for the host framework's default XML request resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.container.ApplicationContainer;
import bxm.request.ContextHeader;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RequestResolver;
import bxm.request.RequestTrace.MessageType;
import bxm.request.ResolvedRequest;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads XML requests. Other formats are not handled by this resolver.
 * <p>
 * Message, with header and body in the JAXB form of their classes:
 * <pre>
 * &lt;message&gt;
 *   &lt;header&gt;...header class...&lt;/header&gt;
 *   &lt;InputTypeShortName&gt;...operation's input type...&lt;/InputTypeShortName&gt;
 * &lt;/message&gt;
 * </pre>
 * The body element is optional and its name is not checked: the element after the header is read
 * as the operation's input type. The given character set, when there is one, overrides the
 * document's own declaration. Between header and body the service is found as described in
 * {@link ResolverSupport}.
 */
public class DefaultXmlRequestResolver implements RequestResolver {

    @Override
    public ResolvedRequest resolveFldRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public ResolvedRequest resolveXmlRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception {
        XMLStreamReader reader;
        ContextHeader header;
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = charSet == null ? factory.createXMLStreamReader(inStream)
                    : factory.createXMLStreamReader(inStream, charSet);
            expectStart(reader, XmlMessageSupport.MESSAGE_ELEMENT);
            expectStart(reader, XmlMessageSupport.HEADER_ELEMENT);
            header = (ContextHeader) XmlMessageSupport.context(headerClass).createUnmarshaller()
                    .unmarshal(reader, headerClass).getValue();
        } catch (Exception e) {
            throw new InvalidRequestMessageException("can not read request header: " + e.getMessage(), e);
        }
        try {
            ResolvedRequest request = ResolverSupport.resolveTarget(header, container, remoteAddr, charSet,
                    MessageType.XML);
            Class<?> inputType = ResolverSupport.inputType(request);
            if (inputType != null && XmlMessageSupport.skipToTag(reader) == XMLStreamConstants.START_ELEMENT) {
                request.requestData = XmlMessageSupport.context(inputType).createUnmarshaller()
                        .unmarshal(reader, inputType).getValue();
            }
            ResolverSupport.finish(request);
            return request;
        } catch (Exception e) {
            throw ResolverSupport.invalid(e, header);
        }
    }

    @Override
    public ResolvedRequest resolveSerializedObjectRequest(Class<?> headerClass, InputStream inStream,
            ApplicationContainer container, String remoteAddr) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    private static void expectStart(XMLStreamReader reader, String name) throws Exception {
        if (reader.nextTag() != XMLStreamConstants.START_ELEMENT || !name.equals(reader.getLocalName())) {
            throw new InvalidRequestMessageException("element <" + name + "> expected.");
        }
    }
}
