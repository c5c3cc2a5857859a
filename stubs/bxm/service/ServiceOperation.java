/* Stand-in for the host framework's service operation descriptor, written from how this project's code calls it. */
package bxm.service;

/**
 * One operation of a service, with the class names of its input and output types.
 */
public class ServiceOperation {

    private final String operationName;
    private final String inputTypeName;
    private final String outputTypeName;

    public ServiceOperation(String operationName, String inputTypeName, String outputTypeName) {
        this.operationName = operationName;
        this.inputTypeName = inputTypeName;
        this.outputTypeName = outputTypeName;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getInputTypeName() {
        return inputTypeName;
    }

    public String getOutputTypeName() {
        return outputTypeName;
    }
}
