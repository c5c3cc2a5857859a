/* Stand-in for the host framework's default endpoint request context, written from how this project's code calls it. */
package bxm.container;

import javax.servlet.http.HttpServletRequest;

/**
 * Plain endpoint context holding the HTTP request, if any.
 */
public class EndpointContextImpl implements EndpointContext {

    private HttpServletRequest httpServletRequest;

    @Override
    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

    public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }
}
