/* Stand-in for the host framework's instance configuration, written from how this project's code calls it. */
package bxm.instance;

/**
 * Configuration of a framework instance.
 */
public class InstanceContext {

    private RequestType requestType;

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }
}
