/* Stand-in for the host framework's service call context, written from how this project's code calls it. */
package bxm.container;

import bxm.common.Context;
import bxm.common.ServiceStatus;
import bxm.common.logging.ApplicationLogLevel;
import bxm.instance.message.MessageSource;
import bxm.request.ContextHeader;

/**
 * Context of a service call that also carries the request header, the message source used to
 * resolve message codes and the domain id.
 */
public class ServiceTraceContextImpl extends Context {

    private ContextHeader contextHeader;
    private MessageSource messageSource;
    private String domainId;

    public ServiceTraceContextImpl(String guid, String applicationName, String serviceName,
            String serviceOperationName, ApplicationLogLevel loggingLevel, String userId, String remoteAddr,
            ServiceStatus currentStatus, long startedTime, long elapsedTime, long terminatedTime,
            String nodeName, String containerName, String contextName, String systemMode) {
        setGUID(guid);
        setApplicationName(applicationName);
        setServiceName(serviceName);
        setServiceOperationName(serviceOperationName);
        setLoggingLevel(loggingLevel);
        setUserId(userId);
        setRemoteAddr(remoteAddr);
        setCurrentStatus(currentStatus);
        setStartedTime(startedTime);
        setElapsedTime(elapsedTime);
        setTerminatedTime(terminatedTime);
        setNodeName(nodeName);
        setContainerName(containerName);
        setContextName(contextName);
        setSystemMode(systemMode);
    }

    public ContextHeader getContextHeader() {
        return contextHeader;
    }

    public void setContextHeader(ContextHeader contextHeader) {
        this.contextHeader = contextHeader;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
