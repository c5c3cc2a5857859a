/* Stand-in for the host framework's management bean interface, written from how this project's code calls it. */
package bxm.instance.management;

/**
 * The management operations of a running instance that this code invokes over JMX.
 */
public interface FrameworkManagementMBean {

    /**
     * Drops the cached control parameters of the application's service operation.
     */
    void clearControlParameterCache(String applicationName, String serviceName, String operationName);
}
