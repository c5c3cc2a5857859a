/* Stand-in for the host framework's marshaller factory, written from how this project's code calls it. */
package bxm.omm.marshaller.factory;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.OmmFldMarshaller;

/**
 * Gives marshallers by message format.
 */
public class BxmMarshallerFactory {

    /**
     * Message formats a marshaller can be asked for.
     */
    public enum Marshaller {
        /** Fixed-length data. */
        OMM_FLD
    }

    public static BxmMarshallerFactory newInstance() {
        return new BxmMarshallerFactory();
    }

    /**
     * @return a marshaller for the format
     */
    public IBxmMarshaller getMarshaller(Marshaller kind) {
        switch (kind) {
            case OMM_FLD:
                return new OmmFldMarshaller();
            default:
                throw new IllegalArgumentException("no marshaller for [" + kind + "].");
        }
    }
}
