/* Stand-in for the host framework's batch job group check hook, written from how this project's code calls it. */
package bxm.batch.core.context.control;

import java.util.Map;

import javax.sql.DataSource;

/**
 * Loads the job groups a batch job belongs to and checks their concurrent execution limits.
 */
public interface BatchGroupCheckProcessor {

    /**
     * Returns the job's groups keyed by group id.
     */
    Map<String, BatchJobGroupInfo> loadBatchGroupInfo(String jobId, DataSource dataSource) throws Exception;

    boolean batchGroupCheck(String jobId, DataSource dataSource, String jobGrpId, BatchJobGroupInfo batchGroupInfo) throws Exception;
}
