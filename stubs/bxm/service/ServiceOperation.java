/* Stand-in for the host framework's service operation descriptor, written from how this project's code calls it. */
package bxm.service;

import java.lang.reflect.Method;

/**
 * One operation of a service: a public method of its class, whose parameter and return types are
 * the operation's input and output types.
 */
public class ServiceOperation {

    private final Method method;

    public ServiceOperation(Method method) {
        this.method = method;
    }

    public String getOperationName() {
        return method.getName();
    }

    public String getInputTypeName() {
        return method.getParameterCount() == 0 ? null : method.getParameterTypes()[0].getName();
    }

    public String getOutputTypeName() {
        return method.getReturnType() == void.class ? null : method.getReturnType().getName();
    }

    public Method getMethod() {
        return method;
    }
}
