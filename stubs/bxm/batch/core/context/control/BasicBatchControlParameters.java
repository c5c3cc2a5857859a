/* Stand-in for the host framework's common batch control parameters, written from how this project's code calls it. */
package bxm.batch.core.context.control;

import javax.sql.DataSource;

/**
 * Control values shared by every kind of registered batch job.
 */
public interface BasicBatchControlParameters {

    String getBxmAppId();

    boolean isUseYn();

    /**
     * Reads the registered job's control values; fails when the job is not registered.
     */
    void loadBatchControlParameters(String jobId, DataSource dataSource);
}
