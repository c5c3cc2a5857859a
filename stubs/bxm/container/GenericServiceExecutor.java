/* Stand-in for the host framework's service executor, written from how this project's code calls it. */
package bxm.container;

import bxm.SystemPostProcessor;
import bxm.SystemPreProcessor;
import bxm.app.Application;
import bxm.app.ApplicationException;
import bxm.app.ResolvedMessageRuntimeException;
import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.common.ServiceStatus;
import bxm.common.util.concurrent.ResourceTimedOutException;
import bxm.instance.NestedRuntimeException;
import bxm.instance.ServiceNotFoundException;
import bxm.instance.context.control.ControlParameters;
import bxm.instance.message.Message;
import bxm.instance.message.MessageSource;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.ResolvedRequest;
import bxm.service.Service;
import bxm.service.ServiceOperation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Runs service operations, for a resolved request or by transaction code, synchronously or
 * asynchronously. Running an operation (with its pre- and post-processors) is not wired in yet, so
 * the calls produce no result.
 */
public final class GenericServiceExecutor {

    private static volatile ServiceExecutorInterceptor serviceExecutorInterceptor;

    private GenericServiceExecutor() {
    }

    public static void setServiceExecutorInterceptor(ServiceExecutorInterceptor interceptor) {
        serviceExecutorInterceptor = interceptor;
    }

    /**
     * Runs the operation the resolved request names: the thread's trace context, the control
     * parameters, the system pre-processor, the operation on its service object, then the system
     * post-processors (their onException hooks when it fails). A failure with a message code gets
     * its message from the container's message source.
     *
     * @return the operation's result
     */
    public static Object execute(ApplicationContainer container, ResolvedRequest request) throws Exception {
        ContextHeader header = request.header;
        Application application = request.application;
        long startedTime = System.currentTimeMillis();
        ServiceTraceContextImpl context = new ServiceTraceContextImpl(header.getUuid(),
                application.getApplicationName(), request.service.getServiceName(),
                request.serviceOperation.getOperationName(), application.getLogLevel(), header.getUserId(),
                header.getRemoteAddr(), ServiceStatus.RUNNING, startedTime, 0L, 0L, container.getNodeName(),
                container.getContainerName(), container.getContextName(), container.getSystemMode());
        context.setContextHeader(header);
        context.setMessageSource(container.getMessageSource());
        context.setDomainId(container.getDomainId());
        Context callerContext = ContextTrace.getLocalContext();
        Application callerApplication = ApplicationContextTrace.getCurrentApplication();
        ContextTrace.setLocalContext(context);
        ApplicationContextTrace.setCurrentApplication(application);
        IOmmObject input = request.requestData instanceof IOmmObject ? (IOmmObject) request.requestData : null;
        IOmmObject output = null;
        try {
            ControlParameters controls = application.getControlParameterIntance();
            controls.loadControlParameters(header.getTransactionCode(), null, null);
            context.setForcedTimeout(controls.getForcedTimeout());
            SystemPreProcessor preProcessor = container.getSystemPreProcessor();
            if (preProcessor != null) {
                if (!preProcessor.checkIfRunnableService(controls)) {
                    throw new NestedRuntimeException("service [" + header.getTransactionCode() + "] is not runnable "
                            + context.getCurrentStatusDescription());
                }
                preProcessor.preProcess(context, header, input);
            }
            Object result = invoke(request.service, request.serviceOperation, request.requestData);
            output = result instanceof IOmmObject ? (IOmmObject) result : null;
            finish(context, startedTime);
            for (SystemPostProcessor postProcessor : container.getSystemPostProcessors()) {
                postProcessor.postProcess(context, header, input, output);
            }
            return result;
        } catch (Exception e) {
            finish(context, startedTime);
            resolveMessage(container.getMessageSource(), header, e);
            for (SystemPostProcessor postProcessor : container.getSystemPostProcessors()) {
                try {
                    postProcessor.onException(context, header, input, output, e);
                } catch (RuntimeException ignore) {
                    // a failing hook does not hide the service's own failure
                }
            }
            throw e;
        } finally {
            ContextTrace.setLocalContext(callerContext);
            ApplicationContextTrace.setCurrentApplication(callerApplication);
        }
    }

    private static Object invoke(Service service, ServiceOperation operation, Object requestData) throws Exception {
        Object serviceObject = service.getServiceInstance();
        for (Method method : service.getServiceClass().getMethods()) {
            if (method.getName().equals(operation.getOperationName())) {
                try {
                    return method.getParameterCount() == 0 ? method.invoke(serviceObject)
                            : method.invoke(serviceObject, requestData);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof Exception) {
                        throw (Exception) e.getCause();
                    }
                    throw (Error) e.getCause();
                }
            }
        }
        throw new ServiceNotFoundException(service.getServiceName(), operation.getOperationName());
    }

    private static void finish(Context context, long startedTime) {
        context.setTerminatedTime(System.currentTimeMillis());
        context.setElapsedTime(context.getTerminatedTime() - startedTime);
    }

    /**
     * Gives a failure that carries a message code its message, formatted with its arguments.
     */
    public static void resolveMessage(MessageSource messageSource, ContextHeader header, Throwable th) {
        if (messageSource == null) {
            return;
        }
        Locale locale = header.getLocale() == null ? Locale.getDefault() : header.getLocale();
        if (th instanceof ApplicationException && ((ApplicationException) th).getResolvedMessage() == null) {
            ApplicationException ae = (ApplicationException) th;
            ae.setResolvedMessage(format(messageSource.getMessage(ae.getMessageCode(), locale),
                    ae.getBasicArguments(), ae.getDetailArguments(), locale));
        } else if (th instanceof ResolvedMessageRuntimeException
                && ((ResolvedMessageRuntimeException) th).getResolvedMessage() == null) {
            ResolvedMessageRuntimeException re = (ResolvedMessageRuntimeException) th;
            re.setResolvedMessage(format(messageSource.getMessage(re.getMessageCode(), locale),
                    re.getBasicArguments(), re.getDetailArguments(), locale));
        }
    }

    private static Message format(final Message message, final Object[] basicArguments,
            final Object[] detailArguments, final Locale locale) {
        return new Message() {
            public String getBasicMessage() {
                return fill(message.getBasicMessage(), basicArguments, locale);
            }

            public String getDetailMessage() {
                return fill(message.getDetailMessage(), detailArguments, locale);
            }
        };
    }

    private static String fill(String text, Object[] arguments, Locale locale) {
        return text == null || arguments == null ? text : new MessageFormat(text, locale).format(arguments);
    }

    /**
     * Runs the service of the transaction code, in a new transaction when newTran is set.
     *
     * @return the service's result, or null while execution is not wired in
     */
    public static <R> Object execute(String trxCd, R serviceArg, boolean newTran) throws ApplicationException {
        return null;
    }

    /**
     * Starts the service of the transaction code without waiting for its result.
     */
    public static <R> void executeAsync(String trxCd, R serviceArg, long timeout, boolean newTran)
            throws ApplicationException, ResourceTimedOutException {
    }

    /**
     * Starts the service of the transaction code; the returned handle gives its result.
     *
     * @return the handle on the result, or null while execution is not wired in
     */
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String trxCd, R serviceArg, long timeout)
            throws ApplicationException, ResourceTimedOutException {
        return executeAsyncForWait(trxCd, serviceArg, timeout, false);
    }

    /**
     * Starts the service of the transaction code, in a new transaction when newTran is set; the
     * returned handle gives its result.
     *
     * @return the handle on the result, or null while execution is not wired in
     */
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String trxCd, R serviceArg, long timeout,
            boolean newTran) throws ApplicationException, ResourceTimedOutException {
        return null;
    }
}
