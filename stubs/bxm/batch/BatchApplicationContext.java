/* Stand-in for the host framework's batch application context, written from how this project's code calls it. */
package bxm.batch;

/**
 * Batch-wide context values of the running batch application.
 */
public class BatchApplicationContext {

    /**
     * Returns the domain id the batch application runs in; the host supplies it.
     */
    public static String getDomainId() {
        return null;
    }
}
