/* Stand-in for the host framework's web application start-up listener, written from how this project's code calls it. */
package bxm.service.endpoint.http;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the application container when the web application starts.
 */
public class HttpServiceEndpointContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // Container start-up is not provided by this stand-in yet.
    }
}
