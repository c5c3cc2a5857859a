/* Stand-in for the host framework's default Java-serialized object request resolver, written from how this project's code calls it. */
package bxm.dft.request;

import bxm.container.ApplicationContainer;
import bxm.omm.predict.FieldInfo;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RequestResolver;
import bxm.request.RequestTrace.MessageType;
import bxm.request.ResolvedRequest;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads Java-serialized object requests. Other formats are not handled by this resolver.
 * <p>
 * Message: one Java serialization stream holding the header object, then the body object (the
 * operation's input type), as written by {@code writeObject(header); writeObject(data)}. The body
 * may be left out. The header's classes are resolved by the header class's loader, the body's by
 * the application's class loader. Between header and body the service is found as described in
 * {@link ResolverSupport}. Any class the loaders can see is accepted, so the sender is trusted.
 */
public class DefaultSerializedRequestResolver implements RequestResolver {

    @Override
    public ResolvedRequest resolveFldRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public ResolvedRequest resolveXmlRequest(Class<?> headerClass, InputStream inStream, String charSet,
            ApplicationContainer container, String remoteAddr) throws Exception {
        throw new UnsupportedOperationException("Not supported by current resolver");
    }

    @Override
    public ResolvedRequest resolveSerializedObjectRequest(Class<?> headerClass, InputStream inStream,
            ApplicationContainer container, String remoteAddr) throws Exception {
        LoaderObjectInputStream in;
        ContextHeader header;
        try {
            in = new LoaderObjectInputStream(inStream, headerClass.getClassLoader());
            Object first = in.readObject();
            if (!headerClass.isInstance(first)) {
                throw new InvalidRequestMessageException("first object is not a [" + headerClass.getName() + "].");
            }
            header = withTransientState((ContextHeader) first);
        } catch (InvalidRequestMessageException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidRequestMessageException("can not read request header: " + e.getMessage(), e);
        }
        try {
            ResolvedRequest request = ResolverSupport.resolveTarget(header, container, remoteAddr, null,
                    MessageType.SERIALIZED_OBJ);
            Class<?> inputType = ResolverSupport.inputType(request);
            if (inputType != null) {
                in.loader = request.application.getClassLoaderRef().getClassLoader();
                Object data = readOptional(in);
                if (data != null && !inputType.isInstance(data)) {
                    throw new InvalidRequestMessageException("body is a [" + data.getClass().getName() + "], not a ["
                            + inputType.getName() + "].", header, null);
                }
                request.requestData = data;
            }
            ResolverSupport.finish(request);
            return request;
        } catch (Exception e) {
            throw ResolverSupport.invalid(e, header);
        }
    }

    private static Object readOptional(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            return in.readObject();
        } catch (EOFException e) {
            return null;
        }
    }

    /**
     * Deserializing leaves a header's transient fields (e.g. its data containers) unset. A header
     * whose data container is missing is therefore rebuilt: a new instance of its class, with its
     * message fields copied by name, its remote address and its locale.
     */
    private static ContextHeader withTransientState(ContextHeader header) throws ReflectiveOperationException {
        if (header.getDataContainer() != null || !(header instanceof IOmmObject) || !(header instanceof FieldInfo)) {
            return header;
        }
        ContextHeader rebuilt = (ContextHeader) header.getClass().getDeclaredConstructor().newInstance();
        for (String name : ((FieldInfo) header).getFieldNames()) {
            ((IOmmObject) rebuilt).set(name, ((IOmmObject) header).get(name));
        }
        rebuilt.setRemoteAddr(header.getRemoteAddr());
        if (header.getLocale() != null) {
            rebuilt.setLocale(header.getLocale());
        }
        return rebuilt;
    }

    /**
     * Resolves classes by a class loader that can be switched between objects.
     */
    private static final class LoaderObjectInputStream extends ObjectInputStream {

        ClassLoader loader;

        LoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
            super(in);
            this.loader = loader;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
