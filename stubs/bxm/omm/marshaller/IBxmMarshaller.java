/* Stand-in for the host framework's message marshaller, written from how this project's code calls it. */
package bxm.omm.marshaller;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts message objects to and from their byte form in a given character encoding.
 */
public interface IBxmMarshaller {

    /**
     * Writes the object's byte form to the stream.
     */
    void marshal(Object object, OutputStream out, String encoding) throws Exception;

    /**
     * Reads one object of the type from the stream, consuming only its bytes.
     */
    Object unmarshal(Class<?> type, InputStream in, String encoding) throws Exception;

    /**
     * Reads one object of the type from the bytes.
     */
    Object unmarshal(Class<?> type, byte[] data, String encoding) throws Exception;
}
