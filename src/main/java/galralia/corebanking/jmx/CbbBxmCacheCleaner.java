/*
 * Clears the control-parameter cache for one service operation on each framework instance selected
 * for the given instance and container names. Each instance is first checked for a JMX connection,
 * without or with its management environment properties, and its error count is cleared or reset
 * to match. Reachable instances then get a remote clear call whose boolean result is logged.
 */
package galralia.corebanking.jmx;

import bxm.common.util.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbBxmCacheCleaner {

	private static Logger logger = LoggerFactory.getLogger(CbbBxmCacheCleaner.class);	
	
	/**
	 * An application, service or operation name is passed through unchanged into the remote call's
	 * parameters.
	 */
	public static void deployControlParameter(String application, String serviceName, String operationName) {
		logger.debug("서비스-오퍼레이션 제어정보 캐쉬 클리어를 시작합니다.");
		logger.debug("\n어플리케이션:{}\n서비스:{}\n오퍼레이션:{}", application, serviceName, operationName);
		
		boolean[] deployControlParameterResultList = null;
		
		List<FrmInstanceInfo> frmInstanceList = FrmInstanceUtils.selectFrmInstanceList("cbb-instance", "cbb_container");
		
		// results are stored only for reachable instances, in order
		int listIdx = 0;
		// Sized for every instance, so with three instances and the second unreachable the array
		// ends as [first, third, false] and listIdx is 2.
		deployControlParameterResultList = new boolean[frmInstanceList.size()];
		for(FrmInstanceInfo ins: frmInstanceList){
			String mgmtServiceUrl = ins.getMgmtServiceUrl();
			String mgmtEnvProps =  ins.getMgmtEnvProps();

			boolean isConnected = false;
			// An empty properties string uses the overload taking only the URL.
			if (StringUtils.isEmpty(mgmtEnvProps)) {
				isConnected = CbbJmxUtils.isConnected(mgmtServiceUrl);
			} else {
				isConnected = CbbJmxUtils.isConnected(mgmtServiceUrl, mgmtEnvProps);
			}
			
			// Unreachable instances are skipped and leave their trailing slot false.
			if(!isConnected){
				logger.info("clear framework instance info.{}", ins.getUuId());
				CbbJmxUtils.clearInstanceCheckErrorCnt(ins);
				continue;
			}else{
				CbbJmxUtils.initInstanceErrorCnt(ins);
			}
			
			deployControlParameterResultList[listIdx] = (Boolean) CbbJmxUtils
					.invokeMethod(
							mgmtServiceUrl,
							mgmtEnvProps,
							ins.getMgmtObjNameProps(),
							ins.getMgmtObjDomain(),
							CbbJmxUtils
									.objectParamConverter(
											BxmConfig.CLEAR_CONTROL_PARAM_CACHE,
											application, null, -1, null, null,
											null, serviceName, operationName),
							CbbJmxUtils
									.stringParamConverter(BxmConfig.CLEAR_CONTROL_PARAM_CACHE),
							BxmConfig.CLEAR_CONTROL_PARAM_CACHE).get(
									BxmConfig.INVOKE_BOOLEAN);			

			logger.debug("frmInstanceInfo:{}, clearMessageSourceCache:{}", ins.toString(), deployControlParameterResultList[listIdx]);
			listIdx++;
		}
		
		// The count logged is listIdx, the number of reachable instances, not the list size.
		logger.info("등록된 인스턴스 {}개에 대해서 컨트롤 파라미터 캐쉬 클리어하였습니다. {}", listIdx, deployControlParameterResultList);
	}


}
