/* Stand-in for the host framework's batch launch type, written from how this project's code calls it. */
package bxm.batch.core.constant;

/**
 * The way a batch job is launched.
 */
public enum BatchType {

    GENERAL, ONDEMAND, DAEMON;

    /**
     * Tells whether the given job type code names this batch type.
     */
    public boolean isEquals(BatchJobControlType jobControlType) {
        return jobControlType != null && name().equals(jobControlType.name());
    }
}
