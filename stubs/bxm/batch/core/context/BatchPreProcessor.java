/* Stand-in for the host framework's batch pre-processor hook, written from how this project's code calls it. */
package bxm.batch.core.context;

import bxm.batch.core.WrapedJobParameters;
import bxm.batch.core.constant.BatchType;
import bxm.batch.core.context.control.BasicBatchControlParameters;

import javax.sql.DataSource;

/**
 * Decides whether a batch job may start and adjusts its parameters before launch.
 */
public interface BatchPreProcessor {

    boolean checkIfRunnableBatch(String jobId, BasicBatchControlParameters basicBatchControlParameters, BatchType batchType)
            throws BatchNotFoundException;

    boolean checkIfRunnableBatchGroup(String jobName, DataSource dataSource, BatchType batchType) throws Exception;

    void preProcess(String jobId, DataSource dataSource, WrapedJobParameters wrapedJobParameters, BatchType batchType,
            BasicBatchControlParameters basicBatchControlParameters);
}
