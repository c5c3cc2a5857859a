/* Stand-in for the host framework's resolved response, written from how this project's code calls it. */
package bxm.request;

import bxm.app.ApplicationException;
import bxm.app.ResolvedMessageRuntimeException;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;
import bxm.container.GenericServiceExecutor;
import bxm.instance.message.Message;
import bxm.instance.message.MessageSource;

import java.util.Locale;

import bxm.request.RequestTrace.MessageType;

/**
 * A response before its message is written: header, data, outcome and what the endpoint records
 * about it. Its header gets the return code of the outcome and, for a failure, its message.
 */
public class ResolvedResponse {

    public ContextHeader header;
    public Object responseData;
    public EndpointResult endpointResult;
    public MessageType messageType;
    public ExceptionResolver exceptionResolver;
    public String nodeName;
    public String containerName;
    public String contextName;
    public long elapsedTime;

    private Throwable existingException;

    public ResolvedResponse(ContextHeader header, Object responseData, EndpointResult endpointResult,
            MessageType messageType) {
        this(header, responseData, endpointResult, null, messageType, null);
    }

    public ResolvedResponse(ContextHeader header, Object responseData, EndpointResult endpointResult,
            Throwable existingException, MessageType messageType) {
        this(header, responseData, endpointResult, existingException, messageType, null);
    }

    public ResolvedResponse(ContextHeader header, Object responseData, EndpointResult endpointResult,
            MessageType messageType, ExceptionResolver exceptionResolver) {
        this(header, responseData, endpointResult, null, messageType, exceptionResolver);
    }

    public ResolvedResponse(ContextHeader header, Object responseData, EndpointResult endpointResult,
            Throwable existingException, MessageType messageType, ExceptionResolver exceptionResolver) {
        this.header = header;
        this.responseData = responseData;
        this.endpointResult = endpointResult;
        this.existingException = existingException;
        this.messageType = messageType;
        this.exceptionResolver = exceptionResolver;
        if (existingException != null) {
            resolveExceptionMessages(header, existingException);
        } else if (header != null && endpointResult == EndpointResult.RETURN_OK) {
            header.setReturnCode(endpointResult.codeString());
        }
    }

    /**
     * Writes a failure into the header: the return code of its kind, and its main message with
     * the message code of the first failure in the chain that has one (else the root cause's class
     * name), its text from the container's message source and, for an uncoded failure, the root
     * cause's text as the detail.
     */
    public static void resolveExceptionMessages(ContextHeader header, Throwable th) {
        if (header == null || th == null) {
            return;
        }
        EndpointResult result = (th instanceof RuntimeException || th instanceof Error)
                ? EndpointResult.RETURN_PLATFORM_ERROR : EndpointResult.RETURN_SERVICE_ERROR;
        header.setReturnCode(result.codeString());
        if (header.isErrorMessageProcessed()) {
            return;
        }
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        MessageSource messageSource = container == null ? null : container.getMessageSource();
        Throwable root = th;
        for (Throwable cause = th; cause != null; cause = cause.getCause()) {
            root = cause;
            Message message = null;
            String code = null;
            GenericServiceExecutor.resolveMessage(messageSource, header, cause);
            if (cause instanceof ApplicationException) {
                code = ((ApplicationException) cause).getMessageCode();
                message = ((ApplicationException) cause).getResolvedMessage();
            } else if (cause instanceof ResolvedMessageRuntimeException) {
                code = ((ResolvedMessageRuntimeException) cause).getMessageCode();
                message = ((ResolvedMessageRuntimeException) cause).getResolvedMessage();
            }
            if (code != null) {
                setMainMessage(header, code, message == null ? code : message.getBasicMessage(),
                        message == null ? null : message.getDetailMessage());
                return;
            }
        }
        String code = root.getClass().getSimpleName();
        Locale locale = header.getLocale() == null ? Locale.getDefault() : header.getLocale();
        Message message = messageSource == null ? null : messageSource.getMessage(code, locale);
        setMainMessage(header, code, message == null ? code : message.getBasicMessage(), root.getMessage());
    }

    private static void setMainMessage(ContextHeader header, String code, String basicMessage, String detailMessage) {
        header.setMessageCode(code);
        header.addMessage(basicMessage);
        header.addDetailMessage(detailMessage);
        header.setErrorMessageProcessed(true);
    }

    public EndpointResult getEndpointResult() {
        return endpointResult;
    }

    public Throwable getExistingException() {
        return existingException;
    }
}
