/* Stand-in for the host framework's batch application container, written from how this project's code calls it. */
package bxm.batch.core.container;

import bxm.batch.core.context.control.BatchGroupCheckProcessor;

/**
 * Container holding the configured batch processors.
 */
public class BatchApplicationContainer {

    /**
     * Returns the configured job group check processor; the host supplies it.
     */
    public static BatchGroupCheckProcessor getBatchGroupCheckProcessor() {
        return null;
    }
}
