/* Stand-in for the host framework's marshaller factory, written from how this project's code calls it. */
package bxm.omm.marshaller.factory;

import bxm.omm.marshaller.IBxmMarshaller;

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
     * @return a marshaller for the format; null while no marshaller implementation is wired in
     */
    public IBxmMarshaller getMarshaller(Marshaller kind) {
        return null;
    }
}
