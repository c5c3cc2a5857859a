/*
 * Decides whether a batch job may start and rewrites its parameters before launch. The runnable
 * check picks between batch checks (use flag, job type, application id, date window) and daemon
 * checks (use flag, application id) by batch type. The group check asks the container's group
 * check processor about each group of a general job. preProcess can add a GUID parameter when
 * duplicate execution is enabled, then replaces {name} placeholders in string parameters with
 * CbbBatchParamHolder values.
 */
package galralia.corebanking.batch.context;

import galralia.corebanking.batch.enums.CbbBatchParamHolder;
import galralia.corebanking.utils.CbbCaseFormatUtils;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.batch.BatchApplicationContext;
import bxm.batch.core.WrapedJobParameters;
import bxm.batch.core.constant.BatchType;
import bxm.batch.core.container.BatchApplicationContainer;
import bxm.batch.core.context.BatchNotFoundException;
import bxm.batch.core.context.BatchPreProcessor;
import bxm.batch.core.context.control.BasicBatchControlParameters;
import bxm.batch.core.context.control.BatchControlParameters;
import bxm.batch.core.context.control.BatchGroupCheckProcessor;
import bxm.batch.core.context.control.BatchJobGroupInfo;
import bxm.batch.core.context.control.DaemonControlParameters;
import bxm.common.ContextTrace;
import bxm.common.util.DateUtils;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContextTrace;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameter;

public class CbbBatchPreProcessor implements BatchPreProcessor {

	private static final Logger logger = LoggerFactory.getLogger(CbbBatchPreProcessor.class);
	
	/* job parameter '{name}' placeholder pattern */
	private static final Pattern ptnHolder = Pattern.compile("\\{(\\w+)\\}");

	
	@Override
	public boolean checkIfRunnableBatch(String jobId, BasicBatchControlParameters basicBatchControlParameters, BatchType batchType) throws BatchNotFoundException {
		// Starts false, so a batch type other than general, on-demand or daemon is never runnable;
		// the casts fail with ClassCastException if the parameters do not match the type.
		boolean isCheck = false;
		if(BatchType.GENERAL == batchType || BatchType.ONDEMAND == batchType){
			isCheck = checkIfRunnableBatch(jobId, (BatchControlParameters)basicBatchControlParameters, batchType);			
		} else if (BatchType.DAEMON == batchType) {
			isCheck = checkIfRunnableDaemon(jobId, (DaemonControlParameters)basicBatchControlParameters, batchType);
		}
		return isCheck;
	}

	private boolean checkIfRunnableBatch(String jobId, BatchControlParameters batchControlParameters, BatchType  batchType) throws BatchNotFoundException{
		// Every check runs even after one fails, so all failing reasons are logged; any failure
		// returns false, and missing parameters throw BatchNotFoundException.
		boolean isCheck = true;
		if(batchControlParameters != null){
			if(!batchControlParameters.isUseYn()){
				logger.error("Batch USE_YN Column value : not use.......");
				isCheck = false;
			}
			if(!batchType.isEquals(batchControlParameters.getJobTypeCd())){
				logger.error("Batcg job type check error. Job type : {}", batchControlParameters.getJobTypeCd());
				isCheck = false;
			}
			// On-demand jobs may run from an application other than the one recorded in their
			// control parameters.
			if(batchType != BatchType.ONDEMAND){
				String applicationName = ApplicationContextTrace.getCurrentApplication().getApplicationName();
				if(!applicationName.equals(batchControlParameters.getBxmAppId())){
					logger.error("Parameter application ID [{}] and current application id [{}] are different. ", batchControlParameters.getBxmAppId(), applicationName);
					isCheck = false ;
				}
			}
			
			// Dates are compared as strings, which orders them correctly only when both sides
			// share the same fixed-width format. Equal dates pass both bounds, and a blank start
			// or end date leaves that side open.
			String currentDate = DateUtils.getCurrentDate(2);
			if(StringUtils.hasText(batchControlParameters.getJobUseStartDt()) && currentDate.compareTo(batchControlParameters.getJobUseStartDt()) < 0){
				logger.error("Start date check error. Current Date : [{}], Start Date : [{}]", currentDate, batchControlParameters.getJobUseStartDt());
				isCheck = false;
			}
			if(StringUtils.hasText(batchControlParameters.getJobUseEndDt()) && currentDate.compareTo(batchControlParameters.getJobUseEndDt()) > 0){
				logger.error("End date check error. Current Date : [{}], End Date : [{}]", currentDate, batchControlParameters.getJobUseEndDt());
				isCheck = false;
			}
		}else{
			logger.error("Batch job control parameter is null.");
			throw new BatchNotFoundException(BatchApplicationContext.getDomainId(), jobId);
		}
		return isCheck;
	}
	private boolean checkIfRunnableDaemon(String jobId, DaemonControlParameters daemonControlParameters, BatchType  batchType) throws BatchNotFoundException{
		// Daemons are checked only for the use flag and the application id; job type and date
		// window are not checked.
		boolean isCheck = true;
		if(daemonControlParameters != null){
			if(!daemonControlParameters.isUseYn()){
				logger.error("Batch USE_YN Column value : not use.......");
				isCheck = false;
			}
			String applicationName = ApplicationContextTrace.getCurrentApplication().getApplicationName();
			if(!applicationName.equals(daemonControlParameters.getBxmAppId())){
				logger.error("Parameter application ID [{}] and current application id [{}] are different. ", daemonControlParameters.getBxmAppId(), applicationName);
				isCheck = false ;
			}
		}else{
			logger.error("Daemon Batch job control parameter is null.");
			throw new BatchNotFoundException(BatchApplicationContext.getDomainId(), jobId);
		}
		return isCheck;
	}
	

	@Override
	public boolean checkIfRunnableBatchGroup(String jobName, DataSource dataSource, BatchType batchType) throws Exception {
		// Non-general jobs and jobs with no group information pass; otherwise the first group that
		// fails its check makes the result false and stops the loop.
		boolean bRet = true;
		
		if(BatchType.GENERAL == batchType){
			BatchGroupCheckProcessor batchGroupCheckProcessor = BatchApplicationContainer.getBatchGroupCheckProcessor();
			Map<String, BatchJobGroupInfo> batchGroupInfos = batchGroupCheckProcessor.loadBatchGroupInfo(jobName, dataSource);
			if(batchGroupInfos != null && !batchGroupInfos.isEmpty()) {
				String jobGrpId = null;
				for(Iterator<String> it = batchGroupInfos.keySet().iterator(); it.hasNext(); ){
					jobGrpId = it.next();
					if(false == batchGroupCheckProcessor.batchGroupCheck(jobName, dataSource, jobGrpId, batchGroupInfos.get(jobGrpId))) {
						logger.error("Current batch job group count check is false. Job Group Id : [{}]", jobGrpId);
						bRet = false;
						break;
					}
				}
			}
		}
		return bRet;
	}
	
	@Override
	public void preProcess(String jobId, DataSource dataSource, WrapedJobParameters wrapedJobParameters, BatchType batchType, BasicBatchControlParameters basicBatchControlParameters) {
		if(basicBatchControlParameters != null && basicBatchControlParameters instanceof BatchControlParameters) {
			BatchControlParameters batchControlParameters = (BatchControlParameters)basicBatchControlParameters;
			String guid = "";
			// Only control parameters of the batch type with duplicate execution enabled get the
			// extra parameter.
			if(batchControlParameters.isDupExecUseYn()){
				if(ContextTrace.getCurrentContext() != null) {
					guid = ContextTrace.getCurrentContext().getGUID();
				} else {
					guid = CbbGuidGenUtils.generateInitialGuid();
				}
				// A fresh GUID value makes the job parameters differ from earlier runs, so Spring
				// Batch treats each launch as a new job instance rather than a rerun of the same
				// one.
				wrapedJobParameters.addJobParameter("_dummy_", guid);
			}
		}
		/* Replace parameter placeholder */
		replaceJobParameters(wrapedJobParameters);
	}
	
	/**
	 * Replace job parameter holder value.
	 * @param wrapedJobParameters
	 */
	@SuppressWarnings("unchecked")
	protected void replaceJobParameters(WrapedJobParameters wrapedJobParameters){
		Map<String, JobParameter> parameters = wrapedJobParameters.getJobParameters().getParameters();
		if (parameters == null) return;
		Set<String> keySet = parameters.keySet();
		String key ; 
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			key = it.next();
			JobParameter jobParameter = parameters.get(key);
			// Only non-empty string parameters are scanned; a changed value is swapped in by
			// removing and re-adding the key.
			if(JobParameter.ParameterType.STRING.equals(jobParameter.getType())
					&& !CbbCaseFormatUtils.isEmpty((String)jobParameter.getValue())) {
				String originValue = (String)jobParameter.getValue();
				String value = replaceParam(originValue);
				if(!originValue.equals(value)) {
					wrapedJobParameters.removeJobParameter(key);
					wrapedJobParameters.addJobParameter(key, value);
				}
			}
		}
	}
	
	/**
	 * replace param
	 * @param value
	 * @return
	 */
	protected String replaceParam(String value) {
		// Each placeholder name goes through CbbCaseFormatUtils.camelToUpperUnderscore and is
		// looked up as a CbbBatchParamHolder constant; a name with no constant makes valueOf throw
		// IllegalArgumentException.
		Matcher m = ptnHolder.matcher(value);
		String holderValue;
		
		while(m.find()) {
			holderValue = CbbBatchParamHolder.valueOf(CbbCaseFormatUtils.camelToUpperUnderscore(m.group(1))).getValue();
			if(holderValue != null) {
				// Every occurrence of the token is replaced, so if the holder value is "ABC",
				// "in_{name}_{name}.dat" becomes "in_ABC_ABC.dat". A null holder value leaves the
				// token as written.
				value = value.replace(m.group(0), holderValue);
			}
		}
		
		return value;
	}
}
