/* Stand-in for the host framework's "batch job not registered" exception, written from how this project's code calls it. */
package bxm.batch.core.context;

/**
 * Thrown when no batch job is registered under the given domain and job id.
 */
public class BatchNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public BatchNotFoundException(String domainId, String jobId) {
        super("Batch job not found. Domain ID [" + domainId + "], Job ID [" + jobId + "]");
    }
}
