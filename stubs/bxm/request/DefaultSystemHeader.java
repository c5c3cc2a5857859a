/* Stand-in for the host framework's default request header, written from how this project's code calls it. */
package bxm.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plain header used when no project header can be created, e.g. for error responses.
 */
public class DefaultSystemHeader extends ContextHeader {

    private static final long serialVersionUID = 1L;

    private String transactionCode;
    private String application;
    private String service;
    private String operation;
    private String uuid;
    private String remoteAddr;
    private Locale locale;
    private String userId;
    private String returnCode;
    private String traceMessage;
    private List<String> messages = new ArrayList<String>();
    private transient Map<Object, Object> dataContainer = new HashMap<Object, Object>();

    @Override
    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    @Override
    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    @Override
    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    @Override
    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getRemoteAddr() {
        return remoteAddr;
    }

    @Override
    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getReturnCode() {
        return returnCode;
    }

    @Override
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public String getTraceMessage() {
        return traceMessage;
    }

    public void setTraceMessage(String traceMessage) {
        this.traceMessage = traceMessage;
    }

    @Override
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void clearMessages() {
        messages.clear();
    }

    @Override
    public void setMessageCode(String messageCode) {
        messages.add(messageCode);
    }

    @Override
    public void addMessage(String message) {
        messages.add(message);
    }

    @Override
    public void addDetailMessage(String detailMessage) {
        messages.add(detailMessage);
    }

    @Override
    public Map<Object, Object> getDataContainer() {
        if (dataContainer == null) {
            dataContainer = new HashMap<Object, Object>();
        }
        return dataContainer;
    }

    @Override
    public DefaultSystemHeader copy() {
        DefaultSystemHeader to = new DefaultSystemHeader();
        to.transactionCode = transactionCode;
        to.application = application;
        to.service = service;
        to.operation = operation;
        to.uuid = uuid;
        to.remoteAddr = remoteAddr;
        to.locale = locale;
        to.userId = userId;
        to.returnCode = returnCode;
        to.traceMessage = traceMessage;
        to.messages = new ArrayList<String>(messages);
        to.dataContainer = new HashMap<Object, Object>(getDataContainer());
        to.setErrorMessageProcessed(isErrorMessageProcessed());
        return to;
    }
}
