/* Stand-in for the host framework's resolved response, written from how this project's code calls it. */
package bxm.request;

import bxm.request.RequestTrace.MessageType;

/**
 * A response before its message is written: header, data, outcome and what the endpoint records
 * about it.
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
    }

    /**
     * Records a failure in the given header: the return code of its outcome (unchecked exceptions
     * and errors are platform errors, checked exceptions service errors), and marks the header's
     * error messages as processed.
     */
    public static void resolveExceptionMessages(ContextHeader header, Throwable th) {
        if (header == null || th == null) {
            return;
        }
        EndpointResult result = (th instanceof RuntimeException || th instanceof Error)
                ? EndpointResult.RETURN_PLATFORM_ERROR : EndpointResult.RETURN_SERVICE_ERROR;
        header.setReturnCode(result.codeString());
        header.setErrorMessageProcessed(true);
    }

    public EndpointResult getEndpointResult() {
        return endpointResult;
    }

    public Throwable getExistingException() {
        return existingException;
    }
}
