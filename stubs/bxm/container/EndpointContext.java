/* Stand-in for the host framework's endpoint request context, written from how this project's code calls it. */
package bxm.container;

import javax.servlet.http.HttpServletRequest;

/**
 * What an endpoint knows about the request it is serving.
 */
public interface EndpointContext {

    /**
     * @return the HTTP request being served, or null when the request did not come over HTTP
     */
    HttpServletRequest getHttpServletRequest();
}
