/* Stand-in for the host framework's batch application context, written from how this project's code calls it. */
package bxm.batch;

import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;

/**
 * Batch-wide context values of the running batch application.
 */
public class BatchApplicationContext {

    /**
     * @return the domain id of the loaded container (its domain.id setting), or null while none is loaded
     */
    public static String getDomainId() {
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        return container == null ? null : container.getDomainId();
    }
}
