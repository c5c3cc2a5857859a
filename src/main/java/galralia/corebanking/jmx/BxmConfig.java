/*
 * String constants used as JMX operation names, parameter-converter keys and keys into the result
 * map returned by CbbJmxUtils.invokeMethod; the cache cleaner passes CLEAR_CONTROL_PARAM_CACHE as
 * the operation and reads its outcome under INVOKE_BOOLEAN.
 */
package galralia.corebanking.jmx;

public class BxmConfig {

	/**
	 * Operation names for the application deployment lifecycle; each value is the exact text sent
	 * as the operation name, so changing one changes which remote operation is called.
	 */
	public static final String QUERY_APP_STAGE = "queryApplicationStage";
	public static final String DEPLOY_APP = "deployApplication";
	public static final String UNDEPLOY_APP = "undeployApplication";
	public static final String PRE_DEPLOY_APP = "predeployApplication";
	public static final String PRE_DEPLOY_MULTI_APPS = "predeployMultiApplications";
	public static final String DEPLOY_PRE_DEPLOYED_APP = "deployPredeployedApplication";
	public static final String THROWAWAY_PRE_DEPLOYED_APP = "throwawayPredeployedApplication";
	public static final String GET_PRE_DEPLOYED_APP_NAMES = "getPredeployedApplicationNames";
	public static final String GET_PRE_DEPLOYED_APP_INFOS = "getPredeployedApplicationInfos";
	public static final String GET_DEPLOYED_APP_NAMES = "getDeployedApplicationNames";
	public static final String GET_DEPLOYED_APP_INFOS = "getDeployedApplicationInfos";

	/**
	 * Cache-clearing operation names, passed both as the invoked operation and to the parameter
	 * converters.
	 */
	public static final String CLEAR_MSG_SOURCE_CACHE = "clearMessageSourceCache";
	public static final String CLEAR_CONTROL_PARAM_CACHE = "clearControlParameterCache";
	public static final String CLEAR_ALL_CONTROL_PARAM_CACHE = "clearAllControlParameterCache";

	/**
	 * Keys of the result map; INVOKE_BOOLEAN holds a boolean outcome.
	 */
	public static final String INVOKE_OBJ = "INVOKE_OBJ";
	public static final String INVOKE_BOOLEAN = "INVOKE_BOOLEAN";
	public static final String INVOKE_EXCEPTION = "INVOKE_EXCEPTION";
	public static final String INVOKE_MAP = "INVOKE_MAP";
	public static final String ERROR_CAUSE = "ERROR_CAUSE";

	/**
	 * A prefix string rather than a full operation name.
	 */
	public static final String PREFIX_COMMIT_INTERVAL = "set:commitInterval";

}
