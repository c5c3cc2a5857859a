/* Stand-in for the host framework's endpoint result enum, written from how this project's code calls it. */
package bxm.request;

/**
 * Outcome of a request at an endpoint. The code string is the header return code for the outcome.
 */
public enum EndpointResult {
    RETURN_OK("0"),
    RETURN_PLATFORM_ERROR("1"),
    RETURN_SERVICE_ERROR("2");

    private final String code;

    EndpointResult(String code) {
        this.code = code;
    }

    public String codeString() {
        return code;
    }
}
