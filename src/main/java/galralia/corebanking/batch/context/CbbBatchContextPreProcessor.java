/*
 * Prepares the batch service header in the current trace context and the job execution context
 * before a job runs. It first keeps or creates the GUID and fills channel, department, staff and
 * user group from system properties, falling back to each property's default. For general and
 * on-demand jobs it then applies the commit interval settings, the log level (on-demand only) and
 * the language from the control parameters. Header fields are then overwritten from job
 * parameters, so a staff id or language given as a job parameter wins over the configured value.
 * Finally every job parameter is copied into the job execution context.
 */
package galralia.corebanking.batch.context;

import galralia.corebanking.batch.control.CbbBatchControlParameter;
import galralia.corebanking.batch.enums.CbbBatchDefaultProperty;
import galralia.corebanking.batch.enums.CbbBatchParams;
import galralia.corebanking.batch.enums.CbbBatchProperty;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.utils.CbbCaseFormatUtils;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.batch.core.WrapedJobParameters;
import bxm.batch.core.constant.BatchType;
import bxm.batch.core.context.BatchContextPreProcessor;
import bxm.batch.core.context.control.BasicBatchControlParameters;
import bxm.batch.core.step.BxmDefaultStepListener;
import bxm.common.ContextTrace;
import bxm.common.util.StringUtils;
import bxm.container.LApplicationContext;
import bxm.container.ServiceTraceContextImpl;
import bxm.request.ContextHeader;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.item.ExecutionContext;

public class CbbBatchContextPreProcessor implements BatchContextPreProcessor {

	private static final Logger logger = LoggerFactory.getLogger(CbbBatchContextPreProcessor.class);

	@SuppressWarnings("unchecked")
	@Override
	public void contextPreProcess(String jobId, DataSource dataSource, WrapedJobParameters wrapJobParameters, BatchType batchType, BasicBatchControlParameters basicBatchControlParameters, JobExecution jobExecution)
			throws Exception {
		logger.debug("batch context preProcess..........");

		// Parameters are read from the job instance of the execution, not from the wrapped
		// parameters passed in.
		JobParameters jobParameters = jobExecution.getJobInstance().getJobParameters();
		
		// Both casts assume the current context and its header are the concrete implementation
		// types; any other type fails here with ClassCastException.
		ServiceTraceContextImpl traceContext = (ServiceTraceContextImpl) ContextTrace.getCurrentContext();
		CbbServiceHeaderImpl cbbServiceHeader = (CbbServiceHeaderImpl) traceContext.getContextHeader();
		
		// GUID Initialize
		if(StringUtils.isEmpty(cbbServiceHeader.getUuid())) {
			// A GUID already present on the header is kept, so only an empty one is replaced.
			cbbServiceHeader.setUuid(CbbGuidGenUtils.generateInitialGuid());
		}
		
		// Initialize context header
		cbbServiceHeader.setChnlDscd(getConfig(CbbBatchProperty.CBB_BATCH_CHANNEL));
		cbbServiceHeader.setDeptId(getConfig(CbbBatchProperty.CBB_BATCH_DEPARTMENT));
		cbbServiceHeader.setStaffId(getConfig(CbbBatchProperty.CBB_BATCH_STAFF));
		cbbServiceHeader.setUserGrpCd(getConfig(CbbBatchProperty.CBB_BATCH_USERGROUP));
		
		// Other batch types, such as daemons, skip all control parameter handling and get their
		// language only from configuration or job parameters.
		if(BatchType.GENERAL == batchType || BatchType.ONDEMAND == batchType) {
			// General and on-demand jobs require the project's control parameter type; anything
			// else, including null, stops the job.
			if(!(basicBatchControlParameters instanceof CbbBatchControlParameter)) {
				logger.error("Invaild batch control parameter....");
				throw new IllegalStateException("Invaild batch control parameter....");
			}
			CbbBatchControlParameter cbbBatchControlParameter = (CbbBatchControlParameter)basicBatchControlParameters;
			if (!StringUtils.isEmpty(cbbBatchControlParameter.getCommitCfgList())) {
				// The commit configuration list is parsed into a map of commit counts and
				// published in the data container under a fixed key for step processing to read.
				Map<String, Integer> stepCommitCounts = BxmDefaultStepListener.setCommitIntervalUtil(
						cbbBatchControlParameter.getCommitCfgList());
				if (ContextTrace.getCurrentContext() != null) {
					LApplicationContext.getDataContainer()
						.put("_CMMT_INTRVL_DC_NM_", stepCommitCounts);
				}
			} else {
				logger.info("commit interval value is null or empty");
			}
			
			if(BatchType.ONDEMAND == batchType) {
				logger.debug(" loglevel : {}", cbbBatchControlParameter.getLogLevel());
				// A null log level leaves the context's current logging level unchanged.
				if(cbbBatchControlParameter.getLogLevel() != null) {
					((ServiceTraceContextImpl) ContextTrace.getCurrentContext()).setLoggingLevel(cbbBatchControlParameter.getLogLevel());
				}
			}
			// This is set even when the control parameter's language is empty; the next check then
			// falls back to the configured language.
			cbbServiceHeader.setLngCd(cbbBatchControlParameter.getLngCd());
		}
		if(StringUtils.isEmpty(cbbServiceHeader.getLngCd())) {
			cbbServiceHeader.setLngCd(getConfig(CbbBatchProperty.CBB_BATCH_LANG));
		}

		// Initialize job parameter
		initHeaderFromJobParams(cbbServiceHeader, jobParameters);
		
		// Copy job parameters into the job execution context
		injectExcutionContextFromJobParams(jobExecution, jobParameters);
	}
	
	/**
	 * Looks up a system property named by the property's toString() and, when that property is not
	 * set, returns the property's own default value.
	 */
	private String getConfig(CbbBatchDefaultProperty prop) {
		
		String value = System.getProperty(prop.toString());
		
		return (value == null) ? prop.getValue() : value;
	}

	/**
	 * Stamps the request time, then walks every CbbBatchParams constant and reads the job
	 * parameter named by its value. Non-empty values set institution code, language, transaction
	 * date or staff id. Other constants and empty values change nothing, and a header of any other
	 * type is left untouched.
	 */
	protected void initHeaderFromJobParams(ContextHeader contextHeader, JobParameters jobParameters){
		
		if (contextHeader instanceof CbbServiceHeaderImpl) {
			CbbServiceHeaderImpl cbbServiceHeader = (CbbServiceHeaderImpl) contextHeader;
			
			cbbServiceHeader.setRequestTimeStamp(new Date());
			
			String paramValue;
			for (CbbBatchParams value : CbbBatchParams.values()) {
				paramValue = jobParameters.getString(value.getValue());
				if (!CbbCaseFormatUtils.isEmpty(paramValue)) {
					switch (value) {
					case INSTITUTION_CODE:
						cbbServiceHeader.setInstCd(paramValue);
						break;
					case LANGUAGE_CODE:
						cbbServiceHeader.setLngCd(paramValue);
						break;
					case TRANSACTION_DATE:
						cbbServiceHeader.setTxDt(paramValue);
						break;
					case STAFF_ID:
						cbbServiceHeader.setStaffId(paramValue);
						break;
					default:
						break;
					}
				}
			}
			if(logger.isDebugEnabled()) {
				logger.debug(" CbbServiceHeader : {}", cbbServiceHeader.toString());
			}
		}
	}
	
	/**
	 * Copies each job parameter's raw value under the same key, replacing any entry with that key
	 * already in the execution context; a null parameter map copies nothing.
	 */
	protected void injectExcutionContextFromJobParams(JobExecution jobExecution, JobParameters jobParameters){
		ExecutionContext context = jobExecution.getExecutionContext();
		if (jobParameters.getParameters() == null) return;
		for(Iterator<String> it = jobParameters.getParameters().keySet().iterator(); it.hasNext(); ){
			String key = it.next();
			context.put(key, jobParameters.getParameters().get(key).getValue());
		}
	} 

}
