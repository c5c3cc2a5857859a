/* Stand-in for the host framework's context snapshot for logging, written from how this project's code calls it. */
package bxm.common.log4j;

import bxm.common.Context;
import bxm.common.ServiceStatus;
import bxm.common.logging.ApplicationLogLevel;

/**
 * A copy of a service context's values taken on the logging thread, so that another thread can
 * format them later.
 */
public class ClonedContext extends Context {

    public ClonedContext(String guid, String applicationName, String serviceName, String serviceOperationName,
            ApplicationLogLevel loggingLevel, String userId, String remoteAddr, ServiceStatus currentStatus,
            String currentStatusDescription, long startedTime, long elapsedTime, long terminatedTime,
            long operationStartedTime, long operationElapsedTime, int forcedTimeout, String nodeName,
            String containerName, String contextName, String systemMode, long dataAccessTime, long ruleAccessTime,
            long interfaceTime, long beanfactoryAccessTime) {
        setGUID(guid);
        setApplicationName(applicationName);
        setServiceName(serviceName);
        setServiceOperationName(serviceOperationName);
        setLoggingLevel(loggingLevel);
        setUserId(userId);
        setRemoteAddr(remoteAddr);
        setCurrentStatus(currentStatus);
        setCurrentStatusDescription(currentStatusDescription);
        setStartedTime(startedTime);
        setElapsedTime(elapsedTime);
        setTerminatedTime(terminatedTime);
        setOperationStartedTime(operationStartedTime);
        setOperationElapsedTime(operationElapsedTime);
        setForcedTimeout(forcedTimeout);
        setNodeName(nodeName);
        setContainerName(containerName);
        setContextName(contextName);
        setSystemMode(systemMode);
        setDataAccessTime(dataAccessTime);
        setRuleAccessTime(ruleAccessTime);
        setInterfaceTime(interfaceTime);
        setBeanfactoryAccessTime(beanfactoryAccessTime);
    }
}
