/* Stand-in for the host framework's batch job type code, written from how this project's code calls it. */
package bxm.batch.core.constant;

/**
 * Job type code of a registered batch job (JOB_TYPE_CD).
 */
public enum BatchJobControlType {

    ALL, GENERAL, ONDEMAND;

    /**
     * Returns the constant whose name equals the given code, or null when none does.
     */
    public BatchJobControlType getValue(String code) {
        for (BatchJobControlType type : values()) {
            if (type.name().equals(code)) {
                return type;
            }
        }
        return null;
    }
}
