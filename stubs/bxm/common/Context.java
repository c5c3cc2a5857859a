/* Stand-in for the host framework's per-call service context, written from how this project's code calls it. */
package bxm.common;

import bxm.common.logging.ApplicationLogLevel;

/**
 * Data of one service call: who called what, where it runs, its status and its timings
 * (times in milliseconds).
 */
public class Context {

    private String guid;
    private String applicationName;
    private String serviceName;
    private String serviceOperationName;
    private ApplicationLogLevel loggingLevel;
    private String userId;
    private String remoteAddr;
    private ServiceStatus currentStatus;
    private String currentStatusDescription;
    private long startedTime;
    private long elapsedTime;
    private long terminatedTime;
    private long operationStartedTime;
    private long operationElapsedTime;
    private long cpuElapsedTime;
    private int forcedTimeout = -1;
    private String nodeName;
    private String containerName;
    private String contextName;
    private String systemMode;
    private long dataAccessTime;
    private long ruleAccessTime;
    private long interfaceTime;
    private long beanfactoryAccessTime;

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceOperationName() {
        return serviceOperationName;
    }

    public void setServiceOperationName(String serviceOperationName) {
        this.serviceOperationName = serviceOperationName;
    }

    public ApplicationLogLevel getLoggingLevel() {
        return loggingLevel;
    }

    public void setLoggingLevel(ApplicationLogLevel loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public ServiceStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(ServiceStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getCurrentStatusDescription() {
        return currentStatusDescription;
    }

    public void setCurrentStatusDescription(String currentStatusDescription) {
        this.currentStatusDescription = currentStatusDescription;
    }

    public long getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(long startedTime) {
        this.startedTime = startedTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getTerminatedTime() {
        return terminatedTime;
    }

    public void setTerminatedTime(long terminatedTime) {
        this.terminatedTime = terminatedTime;
    }

    public long getOperationStartedTime() {
        return operationStartedTime;
    }

    public void setOperationStartedTime(long operationStartedTime) {
        this.operationStartedTime = operationStartedTime;
    }

    public long getOperationElapsedTime() {
        return operationElapsedTime;
    }

    public void setOperationElapsedTime(long operationElapsedTime) {
        this.operationElapsedTime = operationElapsedTime;
    }

    public long getCpuElapsedTime() {
        return cpuElapsedTime;
    }

    public void setCpuElapsedTime(long cpuElapsedTime) {
        this.cpuElapsedTime = cpuElapsedTime;
    }

    public int getForcedTimeout() {
        return forcedTimeout;
    }

    public void setForcedTimeout(int forcedTimeout) {
        this.forcedTimeout = forcedTimeout;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public String getSystemMode() {
        return systemMode;
    }

    public void setSystemMode(String systemMode) {
        this.systemMode = systemMode;
    }

    public long getDataAccessTime() {
        return dataAccessTime;
    }

    public void setDataAccessTime(long dataAccessTime) {
        this.dataAccessTime = dataAccessTime;
    }

    public long getRuleAccessTime() {
        return ruleAccessTime;
    }

    public void setRuleAccessTime(long ruleAccessTime) {
        this.ruleAccessTime = ruleAccessTime;
    }

    public long getInterfaceTime() {
        return interfaceTime;
    }

    public void setInterfaceTime(long interfaceTime) {
        this.interfaceTime = interfaceTime;
    }

    public long getBeanfactoryAccessTime() {
        return beanfactoryAccessTime;
    }

    public void setBeanfactoryAccessTime(long beanfactoryAccessTime) {
        this.beanfactoryAccessTime = beanfactoryAccessTime;
    }
}
