/* Stand-in for the host framework's batch application container, written from how this project's code calls it. */
package bxm.batch.core.container;

import bxm.batch.core.context.control.BatchGroupCheckProcessor;
import bxm.container.ApplicationContainerLoader;

/**
 * Container holding the configured batch processors.
 */
public class BatchApplicationContainer {

    /**
     * @return a new job group check processor of the class that the loaded container's
     *         batch.group.check.processor.class setting names
     */
    public static BatchGroupCheckProcessor getBatchGroupCheckProcessor() {
        String className = ApplicationContainerLoader.getCurrentApplicationContainer().getProperty("batch.group.check.processor.class");
        try {
            return (BatchGroupCheckProcessor) Thread.currentThread().getContextClassLoader().loadClass(className)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create batch group check processor [" + className + "].", e);
        }
    }
}
