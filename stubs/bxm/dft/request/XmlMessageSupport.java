/* Stand-in for the host framework's XML binding helper of its default XML resolvers, written from how this project's code calls them. */
package bxm.dft.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * JAXB contexts by bound class, and moving a stream reader over what lies between elements.
 */
final class XmlMessageSupport {

    /** Root element of an XML message. */
    static final String MESSAGE_ELEMENT = "message";

    /** Element of the header inside the message. */
    static final String HEADER_ELEMENT = "header";

    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();

    private XmlMessageSupport() {
    }

    static JAXBContext context(Class<?> type) throws JAXBException {
        JAXBContext context = CONTEXTS.get(type);
        if (context == null) {
            context = JAXBContext.newInstance(type);
            CONTEXTS.put(type, context);
        }
        return context;
    }

    /**
     * Moves past white space, comments and processing instructions.
     *
     * @return the event the reader then stands on: START_ELEMENT, END_ELEMENT or END_DOCUMENT
     */
    static int skipToTag(XMLStreamReader reader) throws XMLStreamException {
        int event = reader.getEventType();
        while (event == XMLStreamConstants.SPACE || event == XMLStreamConstants.COMMENT
                || event == XMLStreamConstants.PROCESSING_INSTRUCTION
                || (event == XMLStreamConstants.CHARACTERS && reader.isWhiteSpace())) {
            event = reader.next();
        }
        if (event != XMLStreamConstants.START_ELEMENT && event != XMLStreamConstants.END_ELEMENT
                && event != XMLStreamConstants.END_DOCUMENT) {
            throw new XMLStreamException("unexpected content in message.", reader.getLocation());
        }
        return event;
    }
}
