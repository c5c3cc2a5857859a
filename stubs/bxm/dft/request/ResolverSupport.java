/* Stand-in for the host framework's shared steps of its default request and response resolvers, written from how this project's code calls them. */
package bxm.dft.request;

import bxm.app.Application;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContainer;
import bxm.dft.common.util.DefaultGuidGenerator;
import bxm.instance.context.control.ControlParameters;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.EndpointResult;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RequestTrace.MessageType;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.service.Service;
import bxm.service.ServiceOperation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;

/**
 * What every message format does around its own parsing: after the header is read, fill in its
 * GUID and remote address, load the service's control parameters by the header's transaction code
 * (the service code), take the application, service and operation names from them and look the
 * three up; after the body is read, set the locale from the header's "lngCd" and the request time
 * stamp.
 * <p>
 * Health check rule: a request whose header transaction code (the service code, srvcCd) is
 * {@value #HEALTH_CHECK_SERVICE_CODE} is a health check. It loads no control parameters, looks up
 * no application and has no body; the resolved request has {@code healthCheckTran} set.
 */
final class ResolverSupport {

    /** Transaction code of a health-check request. */
    static final String HEALTH_CHECK_SERVICE_CODE = "HEALTHCHECK";

    private ResolverSupport() {
    }

    /**
     * Completes the header and finds the target of the request. The returned request has no data
     * yet.
     */
    static ResolvedRequest resolveTarget(ContextHeader header, ApplicationContainer container, String remoteAddr,
            String encoding, MessageType messageType) throws Exception {
        if (!StringUtils.hasText(header.getUuid())) {
            header.setUuid(DefaultGuidGenerator.generateInitialGuid());
        }
        if (!StringUtils.hasText(header.getRemoteAddr())) {
            header.setRemoteAddr(remoteAddr);
        }
        if (HEALTH_CHECK_SERVICE_CODE.equals(header.getTransactionCode())) {
            ResolvedRequest request = new ResolvedRequest(null, null, null, header, null, encoding, remoteAddr,
                    messageType);
            request.healthCheckTran = true;
            return request;
        }

        ControlParameters controlParams = container.getControlParameterIntance();
        if (controlParams == null) {
            throw new IllegalStateException("container has no control parameters class.");
        }
        controlParams.loadControlParameters(header.getTransactionCode(), null, null);
        setHeaderName(header, "setApplication", controlParams.getApplicationName());
        setHeaderName(header, "setService", controlParams.getServiceName());
        setHeaderName(header, "setOperation", controlParams.getOperationName());

        Application application = container.lookupApplication(header.getApplication());
        if (application == null) {
            throw new InvalidRequestMessageException("application [" + header.getApplication() + "] is not deployed.",
                    header, null);
        }
        Service service = application.lookupService(header.getService());
        if (service == null) {
            throw new InvalidRequestMessageException("service [" + header.getService() + "] is not found in ["
                    + header.getApplication() + "].", header, null);
        }
        ServiceOperation operation = service.lookupOperation(header.getOperation());
        if (operation == null) {
            throw new InvalidRequestMessageException("operation [" + header.getOperation() + "] is not found in ["
                    + header.getService() + "].", header, null);
        }
        return new ResolvedRequest(application, service, operation, header, null, encoding, remoteAddr, messageType);
    }

    /**
     * @return the operation's input type, loaded by the application's class loader, or null when
     *         the request is a health check or the operation takes no input
     */
    static Class<?> inputType(ResolvedRequest request) throws ClassNotFoundException {
        if (request.healthCheckTran || !StringUtils.hasLength(request.serviceOperation.getInputTypeName())) {
            return null;
        }
        return request.application.getClassLoaderRef().getClassLoader()
                .loadClass(request.serviceOperation.getInputTypeName());
    }

    /**
     * Sets the locale from the header's language code and the request time stamp, and the
     * request's transaction code.
     */
    static void finish(ResolvedRequest request) throws Exception {
        ContextHeader header = request.header;
        String languageCode = languageCode(header);
        if (StringUtils.hasLength(languageCode)) {
            header.setLocale(new Locale(languageCode));
        }
        Method setTimeStamp = findMethod(header, "setRequestTimeStamp", Date.class);
        if (setTimeStamp != null) {
            invoke(setTimeStamp, header, new Date());
        }
        request.trxCode = header.getTransactionCode();
    }

    /**
     * @return a fixed-length marshaller, the one cached on the application when there is one
     */
    static IBxmMarshaller fldMarshaller(Application application) {
        IBxmMarshaller marshaller = application == null ? null
                : application.getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);
        if (marshaller == null) {
            marshaller = BxmMarshallerFactory.newInstance().getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);
            if (application != null) {
                application.setMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD, marshaller);
            }
        }
        return marshaller;
    }

    /**
     * @return whether the response carries data after its header: only a successful one with data
     */
    static boolean hasBody(ResolvedResponse response) {
        return response.getEndpointResult() == EndpointResult.RETURN_OK && response.responseData != null;
    }

    /**
     * @return the request failure to throw: as is when it already is one, else wrapped with the
     *         header read so far
     */
    static InvalidRequestMessageException invalid(Exception e, ContextHeader header) {
        if (e instanceof InvalidRequestMessageException) {
            return (InvalidRequestMessageException) e;
        }
        return new InvalidRequestMessageException("invalid request message: " + e.getMessage(), header, e);
    }

    private static String languageCode(ContextHeader header) {
        if (!(header instanceof IOmmObject)) {
            return null;
        }
        try {
            Object value = ((IOmmObject) header).get("lngCd");
            return value instanceof String ? (String) value : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void setHeaderName(ContextHeader header, String setter, String value) throws Exception {
        Method method = findMethod(header, setter, String.class);
        if (method == null) {
            throw new IllegalStateException("header class [" + header.getClass().getName() + "] has no " + setter
                    + "(String).");
        }
        invoke(method, header, value);
    }

    private static Method findMethod(Object target, String name, Class<?> parameterType) {
        try {
            return target.getClass().getMethod(name, parameterType);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static void invoke(Method method, Object target, Object argument) throws Exception {
        try {
            method.invoke(target, argument);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }
}
