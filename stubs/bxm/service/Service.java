/* Stand-in for the host framework's deployed service descriptor, written from how this project's code calls it. */
package bxm.service;

import java.util.Map;

/**
 * A service of an application, with its operations by name.
 */
public class Service {

    private final String serviceName;
    private final Map<String, ServiceOperation> operations;

    public Service(String serviceName, Map<String, ServiceOperation> operations) {
        this.serviceName = serviceName;
        this.operations = operations;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * @return the operation with the given name, or null if the service has none by that name
     */
    public ServiceOperation lookupOperation(String operationName) {
        return operations.get(operationName);
    }
}
