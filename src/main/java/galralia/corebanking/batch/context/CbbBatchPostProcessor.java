/*
 * Runs after a batch job and shuts down the executors held by BxmLoadRemoteExecutor.
 */
package galralia.corebanking.batch.context;

import bxm.batch.core.constant.BatchType;
import bxm.batch.core.context.BatchPostProcessor;
import bxm.batch.core.context.control.BasicBatchControlParameters;
import bxm.batch.dft.service.BxmLoadRemoteExecutor;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;

public class CbbBatchPostProcessor implements BatchPostProcessor {

	private static final Logger logger = LoggerFactory.getLogger(CbbBatchPostProcessor.class);
	
	@Override
	public void postProcess(String jobName, DataSource dataSource, JobParameters jobParameters, JobExecution jobExecution, BatchType batchType, BasicBatchControlParameters basicBatchControlParameters) {
		logger.debug("batch postProcess..........");
		
		// Any exception from the shutdown is swallowed, so post-processing cannot fail the job.
		try {
			BxmLoadRemoteExecutor.destroyExecutors();
		} catch (Exception e) {
			// do nothing;
		}
	}
}
