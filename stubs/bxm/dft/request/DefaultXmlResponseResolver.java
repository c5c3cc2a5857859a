/* Stand-in for the host framework's default XML response resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.common.util.ClassUtils;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;
import bxm.request.support.IOmmFieldType;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes XML responses. Other formats are not handled by this resolver.
 * <p>
 * Message, in the given encoding (UTF-8 when none is given), with header and data in the JAXB
 * form of their classes:
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;message&gt;
 *   &lt;header&gt;...response header...&lt;/header&gt;
 *   &lt;DataShortName&gt;...response data...&lt;/DataShortName&gt;
 * &lt;/message&gt;
 * </pre>
 * The data element, named by the data's short class name, is there only for a RETURN_OK response
 * with data; a failed response is the header alone, with its return code and error messages.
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
        String charset = encoding == null ? "UTF-8" : encoding;
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        XMLStreamWriter writer = XMLOutputFactory.newFactory().createXMLStreamWriter(message, charset);
        writer.writeStartDocument(charset, "1.0");
        writer.writeStartElement(XmlMessageSupport.MESSAGE_ELEMENT);
        writeElement(writer, XmlMessageSupport.HEADER_ELEMENT, response.header);
        if (ResolverSupport.hasBody(response)) {
            writeElement(writer, ClassUtils.getShortName(response.responseData.getClass()), response.responseData);
        }
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
        outStream.write(message.toByteArray());
        outStream.flush();
    }

    @Override
    public void setHeaderFieldProperties(Map<String, IOmmFieldType> props) {
        this.headerFieldProperties = props;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void writeElement(XMLStreamWriter writer, String name, Object value) throws Exception {
        Marshaller marshaller = XmlMessageSupport.context(value.getClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
        marshaller.marshal(new JAXBElement(new QName(name), value.getClass(), value), writer);
    }
}
