/* Stand-in for the host framework's batch context pre-processor hook, written from how this project's code calls it. */
package bxm.batch.core.context;

import bxm.batch.core.WrapedJobParameters;
import bxm.batch.core.constant.BatchType;
import bxm.batch.core.context.control.BasicBatchControlParameters;

import javax.sql.DataSource;

import org.springframework.batch.core.JobExecution;

/**
 * Prepares the thread's service context once the job execution exists.
 */
public interface BatchContextPreProcessor {

    void contextPreProcess(String jobId, DataSource dataSource, WrapedJobParameters wrapJobParameters, BatchType batchType,
            BasicBatchControlParameters basicBatchControlParameters, JobExecution jobExecution) throws Exception;
}
