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
import bxm.instance.context.control.ControlParameters;
import bxm.instance.message.Message;
import bxm.instance.message.MessageSource;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.ResolvedRequest;
import bxm.service.Service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs service operations, for a resolved request or, from inside a running service, by
 * transaction code (synchronously or asynchronously) through the service-executor interceptor.
 */
public final class GenericServiceExecutor {

    private static final ExecutorService ASYNC_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "async-service");
            thread.setDaemon(true);
            return thread;
        }
    });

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
        ControlParameters controls = request.application.getControlParameterIntance();
        controls.loadControlParameters(request.header.getTransactionCode(), null, null);
        return run(container, request, newContext(container, request), controls);
    }

    private static ServiceTraceContextImpl newContext(ApplicationContainer container, ResolvedRequest request) {
        ContextHeader header = request.header;
        ServiceTraceContextImpl context = new ServiceTraceContextImpl(header.getUuid(),
                request.application.getApplicationName(), request.service.getServiceName(),
                request.serviceOperation.getOperationName(), request.application.getLogLevel(), header.getUserId(),
                header.getRemoteAddr(), ServiceStatus.RUNNING, System.currentTimeMillis(), 0L, 0L,
                container.getNodeName(), container.getContainerName(), container.getContextName(),
                container.getSystemMode());
        context.setContextHeader(header);
        context.setMessageSource(container.getMessageSource());
        context.setDomainId(container.getDomainId());
        return context;
    }

    private static Object run(ApplicationContainer container, ResolvedRequest request, ServiceTraceContextImpl context,
            ControlParameters controls) throws Exception {
        ContextHeader header = request.header;
        Application application = request.application;
        long startedTime = context.getStartedTime();
        Context callerContext = ContextTrace.getLocalContext();
        Application callerApplication = ApplicationContextTrace.getCurrentApplication();
        ContextTrace.setLocalContext(context);
        ApplicationContextTrace.setCurrentApplication(application);
        IOmmObject input = request.requestData instanceof IOmmObject ? (IOmmObject) request.requestData : null;
        IOmmObject output = null;
        try {
            context.setForcedTimeout(controls.getForcedTimeout());
            SystemPreProcessor preProcessor = container.getSystemPreProcessor();
            if (preProcessor != null) {
                if (!preProcessor.checkIfRunnableService(controls)) {
                    throw new NestedRuntimeException("service [" + header.getTransactionCode() + "] is not runnable "
                            + context.getCurrentStatusDescription());
                }
                preProcessor.preProcess(context, header, input);
            }
            Object result = invoke(request.service, request.serviceOperation.getMethod(), request.requestData);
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

    private static Object invoke(Service service, Method method, Object requestData) throws Exception {
        Object serviceObject = service.getServiceInstance();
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
        if (th instanceof ApplicationException) {
            ApplicationException ae = (ApplicationException) th;
            ae.setResolvedMessage(format(messageSource.getMessage(ae.getMessageCode(), locale),
                    ae.getBasicArguments(), ae.getDetailArguments(), locale));
        } else if (th instanceof ResolvedMessageRuntimeException) {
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
     * Runs the service of the transaction code from inside a running service: the callee gets its
     * own header, a copy of the caller's, and the interceptor joins the two around the call.
     */
    public static <R> Object execute(String trxCd, R serviceArg, boolean newTran) throws ApplicationException {
        return link(trxCd, serviceArg, "SYNC", ContextTrace.getLocalContext());
    }

    /**
     * Starts the service of the transaction code without waiting for its result.
     */
    public static <R> void executeAsync(String trxCd, R serviceArg, long timeout, boolean newTran)
            throws ApplicationException, ResourceTimedOutException {
        submit(trxCd, serviceArg, "ASYNC");
    }

    /**
     * Starts the service of the transaction code; the returned handle gives its result.
     */
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String trxCd, R serviceArg, long timeout)
            throws ApplicationException, ResourceTimedOutException {
        return executeAsyncForWait(trxCd, serviceArg, timeout, false);
    }

    /**
     * Starts the service of the transaction code; the returned handle waits at most the timeout for
     * its result.
     */
    @SuppressWarnings("unchecked")
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String trxCd, R serviceArg, long timeout,
            boolean newTran) throws ApplicationException, ResourceTimedOutException {
        return new AsyncResponse<S>((Future<S>) submit(trxCd, serviceArg, "ASYNC_WAIT"), timeout);
    }

    private static Future<Object> submit(final String trxCd, final Object serviceArg, final String callType) {
        final Context callerContext = ContextTrace.getLocalContext();
        return ASYNC_EXECUTOR.submit(new Callable<Object>() {
            public Object call() throws Exception {
                return link(trxCd, serviceArg, callType, callerContext);
            }
        });
    }

    private static Object link(String trxCd, Object serviceArg, String callType, Context callerContext)
            throws ApplicationException {
        ContextHeader callerHeader = ((ServiceTraceContextImpl) callerContext).getContextHeader();
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        ControlParameters controls = container.getControlParameterIntance();
        controls.loadControlParameters(trxCd, null, null);
        Application application = container.lookupApplication(controls.getApplicationName());
        Service service = application.lookupService(controls.getServiceName());
        ContextHeader calleeHeader = callerHeader.copy();
        ResolvedRequest request = new ResolvedRequest(application, service,
                service.lookupOperation(controls.getOperationName()), calleeHeader, serviceArg, null);
        ServiceLinkParameter linkParam = new ServiceLinkParameter();
        linkParam.setTrxCd(trxCd);
        linkParam.setCallType(callType);
        ServiceTraceContextImpl calleeContext = newContext(container, request);
        serviceExecutorInterceptor.postProcessAfterCreationContext(calleeHeader, calleeContext);
        serviceExecutorInterceptor.beforeExecution(callerHeader, calleeHeader, linkParam, controls, calleeContext);
        try {
            Object result = run(container, request, calleeContext, controls);
            serviceExecutorInterceptor.afterExecution(callerHeader, calleeHeader, linkParam);
            return result;
        } catch (ApplicationException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new NestedRuntimeException("service [" + trxCd + "] failed.", e);
        }
    }
}
