/* Stand-in for the host framework's request type configuration of an instance, written from how this project's code calls it. */
package bxm.instance;

/**
 * How requests of an instance are shaped, such as the class of their header.
 */
public class RequestType {

    private String headerClassName;

    public String getHeaderClassName() {
        return headerClassName;
    }

    public void setHeaderClassName(String headerClassName) {
        this.headerClassName = headerClassName;
    }
}
