/* Stand-in for the host framework's coded runtime exception, written from how this project's code calls it. */
package bxm.dft.app;

/**
 * A runtime exception carrying a message code.
 */
public class DefaultRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public DefaultRuntimeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public DefaultRuntimeException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
