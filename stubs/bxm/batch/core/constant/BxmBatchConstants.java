/* Stand-in for the host framework's batch constants, written from how this project's code calls it. */
package bxm.batch.core.constant;

/**
 * Batch-wide settings.
 */
public class BxmBatchConstants {

    /** Default log level name for batch jobs registered with level "DEFAULT"; null when not configured. */
    public static final String PROP_DEFAULT_LOGLEVEL = System.getProperty("batch.default.loglevel");
}
