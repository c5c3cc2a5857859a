/* Stand-in for the host framework's deployed service descriptor, written from how this project's code calls it. */
package bxm.service;

import java.util.Map;

/**
 * A deployed service: its name, its class and its operations by name. The service object is
 * created once, on first use.
 */
public class Service {

    private final String serviceName;
    private final Map<String, ServiceOperation> operations;
    private final Class<?> serviceClass;
    private volatile Object serviceInstance;

    public Service(String serviceName, Map<String, ServiceOperation> operations, Class<?> serviceClass) {
        this.serviceName = serviceName;
        this.operations = operations;
        this.serviceClass = serviceClass;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * @return the operation registered under the name, or null when there is none
     */
    public ServiceOperation lookupOperation(String operationName) {
        return operations.get(operationName);
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public Object getServiceInstance() throws ReflectiveOperationException {
        if (serviceInstance == null) {
            serviceInstance = serviceClass.getDeclaredConstructor().newInstance();
        }
        return serviceInstance;
    }
}
