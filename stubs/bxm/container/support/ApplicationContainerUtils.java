/* Stand-in for the host framework's application container helpers, written from how this project's code calls it. */
package bxm.container.support;

import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;

/**
 * Static access to the application container of this process.
 */
public final class ApplicationContainerUtils {

    private ApplicationContainerUtils() {
    }

    /**
     * @return the loaded container, or null while none is loaded
     */
    public static ApplicationContainer getApplicationContainer() {
        return ApplicationContainerLoader.getCurrentApplicationContainer();
    }
}
