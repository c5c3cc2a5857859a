/* Stand-in for the host framework's standard service endpoint, written from how this project's code calls it. */
package bxm.service.endpoint;

import bxm.container.ApplicationContainer;
import bxm.container.EndpointContextImpl;
import bxm.container.EndpointContextTrace;
import bxm.container.GenericServiceExecutor;
import bxm.request.CannotCreateImageLoggingException;
import bxm.request.ContextHeader;
import bxm.request.EndpointMessageType;
import bxm.request.EndpointResult;
import bxm.request.ExceptionResolver;
import bxm.request.InvalidRequestMessageException;
import bxm.request.JsonMessageResolver;
import bxm.request.RequestInterceptor;
import bxm.request.RequestResolver;
import bxm.request.RequestTrace;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves one request: the configured request resolver, request trace and request interceptor, the
 * service executor and the response resolver. A failure becomes an error response whose header
 * carries the return code and the error message.
 */
public class GenericServiceEndpoint implements ServiceEndpoint {

    private Logger logger = LoggerFactory.getLogger(GenericServiceEndpoint.class);
    private ApplicationContainer container;
    private Class<?> headerClass;
    private RequestResolver requestResolver;
    private ResponseResolver responseResolver;
    private RequestInterceptor requestInterceptor;
    private RequestTrace requestTrace;
    private ExceptionResolver exceptionResolver;

    @Override
    public void init(ApplicationContainer container) throws Exception {
        this.container = container;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        headerClass = loader.loadClass(container.getRequestHeaderClassName());
        requestResolver = (RequestResolver) create(loader, container.getRequestResolverClassName());
        responseResolver = (ResponseResolver) create(loader, container.getResponseResolverClassName());
        requestInterceptor = (RequestInterceptor) create(loader, container.getRequestInterceptorClassName());
        requestTrace = (RequestTrace) create(loader, container.getRequestTraceClassName());
        exceptionResolver = (ExceptionResolver) create(loader, container.getExceptionResolverClassName());
        responseResolver.setHeaderFieldProperties(container.getHeaderFieldProperties());
    }

    private static Object create(ClassLoader loader, String className) throws Exception {
        return className == null ? null : loader.loadClass(className).getDeclaredConstructor().newInstance();
    }

    @Override
    public void doService(ServiceEndpointParameter parameter) throws Exception {
        long now = System.currentTimeMillis();
        EndpointMessageType messageType = parameter.getMessageType();
        String encoding = parameter.getEncoding();
        EndpointContextImpl endpointContext = new EndpointContextImpl();
        endpointContext.setHttpServletRequest(parameter.getHttpServletRequest());
        EndpointContextTrace.setEndpointContext(endpointContext);
        ResolvedRequest request = null;
        ResolvedResponse response = null;
        Throwable failure = null;
        try {
            byte[] requestMessage = readAll(parameter.getInStream());
            try {
                request = resolveRequest(messageType, new ByteArrayInputStream(requestMessage), encoding,
                        parameter.getRemoteAddr());
                request.encoding = encoding;
                request.remoteAddr = parameter.getRemoteAddr();
                request.requestMessage = requestMessage;
                request.exceptionResolver = exceptionResolver;
                request.nodeName = container.getNodeName();
                request.containerName = container.getContainerName();
                request.contextName = container.getContextName();
                request.requestTime = now;
                if (requestInterceptor.afterResolvingRequest(responseResolver, parameter.getOutStream(), messageType,
                        encoding, request)) {
                    return;
                }
                if (container.isImageLogging() && requestTrace != null
                        && !requestTrace.traceRequestMessage(container.getDataSoruce(), request, requestMessage)) {
                    throw new CannotCreateImageLoggingException("invalid request");
                }
                requestInterceptor.preProcess(request);
                Object result = GenericServiceExecutor.execute(container, request);
                response = new ResolvedResponse(request.header, result, EndpointResult.RETURN_OK, request.messageType,
                        exceptionResolver);
                requestInterceptor.postProcess(request, response);
            } catch (Throwable th) {
                logger.error("service for request is failed.", th);
                failure = th;
                response = errorResponse(request, messageType, th);
            }
            response.elapsedTime = System.currentTimeMillis() - now;
            response.nodeName = container.getNodeName();
            response.containerName = container.getContainerName();
            response.contextName = container.getContextName();
            requestInterceptor.beforeResolvingResponse(request, response, failure, container.getDataSoruce());
            requestInterceptor.setResponseHeaderData(response);

            ByteArrayOutputStream responseMessage = new ByteArrayOutputStream();
            resolveResponse(messageType, request, response, responseMessage, encoding);
            if (container.isImageLogging() && requestTrace != null && request != null) {
                requestTrace.traceResponseMessage(container.getDataSoruce(), request, response,
                        responseMessage.toByteArray());
            }
            responseMessage.writeTo(parameter.getOutStream());
            parameter.getOutStream().flush();
            requestInterceptor.afterCompletion(request, response, failure);
        } finally {
            EndpointContextTrace.removeEndpointContext();
        }
    }

    private ResolvedResponse errorResponse(ResolvedRequest request, EndpointMessageType messageType, Throwable th)
            throws Exception {
        ContextHeader header = request != null ? request.header : null;
        if (header == null && th instanceof InvalidRequestMessageException) {
            header = ((InvalidRequestMessageException) th).getContextHeader();
        }
        if (header == null) {
            header = (ContextHeader) headerClass.getDeclaredConstructor().newInstance();
        }
        EndpointResult result = (th instanceof RuntimeException || th instanceof Error)
                ? EndpointResult.RETURN_PLATFORM_ERROR : EndpointResult.RETURN_SERVICE_ERROR;
        return new ResolvedResponse(header, null, result, th, request != null ? request.messageType : null,
                exceptionResolver);
    }

    private ResolvedRequest resolveRequest(EndpointMessageType messageType, InputStream in, String encoding,
            String remoteAddr) throws Exception {
        switch (messageType) {
        case JSON:
            return ((JsonMessageResolver) requestResolver).resolveJsonRequest(headerClass, in, container, remoteAddr);
        case FLD:
            return requestResolver.resolveFldRequest(headerClass, in, encoding, container, remoteAddr);
        case XML:
            return requestResolver.resolveXmlRequest(headerClass, in, encoding, container, remoteAddr);
        case SERIALIZED_OBJ:
            return requestResolver.resolveSerializedObjectRequest(headerClass, in, container, remoteAddr);
        default:
            throw new InvalidRequestMessageException("message type [" + messageType + "] is not supported.");
        }
    }

    private void resolveResponse(EndpointMessageType messageType, ResolvedRequest request, ResolvedResponse response,
            ByteArrayOutputStream out, String encoding) throws Exception {
        switch (messageType) {
        case JSON:
            ((JsonMessageResolver) responseResolver).resolveJsonResponse(request, response, out);
            break;
        case FLD:
            responseResolver.resolveFldResponse(request, response, out, encoding);
            break;
        case XML:
            responseResolver.resolveXmlResponse(request, response, out, encoding);
            break;
        default:
            responseResolver.resolveSerializedObjectResponse(request, response, out);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        in.transferTo(bout);
        return bout.toByteArray();
    }
}
