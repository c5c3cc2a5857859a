/* Stand-in for the host framework's center-cut OMM conversion utilities, written from how this project's code calls it. */
package bxm.centercut.util;

import bxm.omm.marshaller.OmmFldMarshaller;
import bxm.omm.root.IOmmObject;

/**
 * Conversions between center-cut byte data and OMM objects.
 */
public class CcutOmmUtil {

    /**
     * Rebuilds an OMM object of the given type from its fixed-length byte form.
     *
     * @param encoding character set of the byte data, or null for the default
     */
    public static <T extends IOmmObject> T makeByteArrToOmm(Class<T> type, byte[] data, String encoding) throws Exception {
        return type.cast(new OmmFldMarshaller().unmarshal(type, data, encoding));
    }
}
