/* Stand-in for the host framework's resolved request, written from how this project's code calls it. */
package bxm.request;

import bxm.app.Application;
import bxm.request.RequestTrace.MessageType;
import bxm.service.Service;
import bxm.service.ServiceOperation;

/**
 * A request after its message has been read: target application, service and operation, header
 * and data, plus what the endpoint records about it.
 */
public class ResolvedRequest {

    public Application application;
    public Service service;
    public ServiceOperation serviceOperation;
    public ContextHeader header;
    public Object requestData;
    public String encoding;
    public String remoteAddr;
    public MessageType messageType;
    /** Raw bytes of the request message, when kept. */
    public byte[] requestMessage;
    public ExceptionResolver exceptionResolver;
    public String trxCode;
    public String nodeName;
    public String containerName;
    public String contextName;
    public long requestTime;
    public boolean healthCheckTran;

    private Throwable existingException;

    public ResolvedRequest(Application application, Service service, ServiceOperation serviceOperation,
            ContextHeader header, Object requestData, MessageType messageType) {
        this(application, service, serviceOperation, header, requestData, null, null, messageType, null, null,
                null);
    }

    public ResolvedRequest(Application application, Service service, ServiceOperation serviceOperation,
            ContextHeader header, Object requestData, String encoding, String remoteAddr,
            MessageType messageType) {
        this(application, service, serviceOperation, header, requestData, encoding, remoteAddr, messageType, null,
                null, null);
    }

    public ResolvedRequest(Application application, Service service, ServiceOperation serviceOperation,
            ContextHeader header, Object requestData, String encoding, String remoteAddr,
            MessageType messageType, byte[] requestMessage) {
        this(application, service, serviceOperation, header, requestData, encoding, remoteAddr, messageType,
                requestMessage, null, null);
    }

    /**
     * @param existingException failure met while resolving the request, if any
     * @param exceptionResolver resolver to turn that failure into response messages, if any
     */
    public ResolvedRequest(Application application, Service service, ServiceOperation serviceOperation,
            ContextHeader header, Object requestData, String encoding, String remoteAddr,
            MessageType messageType, byte[] requestMessage, Throwable existingException,
            ExceptionResolver exceptionResolver) {
        this.application = application;
        this.service = service;
        this.serviceOperation = serviceOperation;
        this.header = header;
        this.requestData = requestData;
        this.encoding = encoding;
        this.remoteAddr = remoteAddr;
        this.messageType = messageType;
        this.requestMessage = requestMessage;
        this.existingException = existingException;
        this.exceptionResolver = exceptionResolver;
    }

    public Throwable getExistingException() {
        return existingException;
    }

    /**
     * Takes over every value of the given request.
     */
    public void copy(ResolvedRequest from) {
        this.application = from.application;
        this.service = from.service;
        this.serviceOperation = from.serviceOperation;
        this.header = from.header;
        this.requestData = from.requestData;
        this.encoding = from.encoding;
        this.remoteAddr = from.remoteAddr;
        this.messageType = from.messageType;
        this.requestMessage = from.requestMessage;
        this.exceptionResolver = from.exceptionResolver;
        this.trxCode = from.trxCode;
        this.nodeName = from.nodeName;
        this.containerName = from.containerName;
        this.contextName = from.contextName;
        this.requestTime = from.requestTime;
        this.healthCheckTran = from.healthCheckTran;
        this.existingException = from.existingException;
    }
}
