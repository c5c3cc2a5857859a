/* Stand-in for the host framework's deferred processing container, written from how this project's code calls it. */
package bxm.deferred.container;

import bxm.app.Application;
import bxm.container.ApplicationContainer;

/**
 * Container running deferred transactions. The host supplies the container state.
 */
public class DeferredContainer {

    /**
     * Returns the application container the deferred container runs in.
     */
    public static ApplicationContainer getApplicationContainer() {
        return null;
    }

    /**
     * Returns the name of the deferred container.
     */
    public static String getName() {
        return null;
    }

    /**
     * Looks up a deployed application by id.
     */
    public static Application lookupDeployedApplication(String applicationId, boolean required) {
        return null;
    }
}
