/* Stand-in for the host framework's batch post-processor hook, written from how this project's code calls it. */
package bxm.batch.core.context;

import bxm.batch.core.constant.BatchType;
import bxm.batch.core.context.control.BasicBatchControlParameters;

import javax.sql.DataSource;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;

/**
 * Runs after a batch job has finished.
 */
public interface BatchPostProcessor {

    void postProcess(String jobName, DataSource dataSource, JobParameters jobParameters, JobExecution jobExecution,
            BatchType batchType, BasicBatchControlParameters basicBatchControlParameters);
}
