/*
 * Holds one runtime instance's registration and management settings and derives its node,
 * container and context from a comma-separated object-name property string. setMgmtObjNameProps
 * stores that string, builds the cached key map through getInstanceMap, and then fills node,
 * container and context from the map. The map is built only once per object, so it and the three
 * derived fields depend on the first props string that was set. The static helpers reformat
 * comma-separated lists for display.
 */
package galralia.corebanking.jmx;

import bxm.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FrmInstanceInfo {
	
	private String uuId;
	private String name;
	private String description;
	private String pId;
	private String env;
	private String mgmtServiceUrl;
	private String mgmtEnvProps;
	private String mgmtObjDomain;
	private String mgmtObjNameProps;
	private String node;
	private String container;
	private String context;
	private String autoDeploy;
	private int loadingMode;
	private boolean isRegistered;
	private boolean isConnected=false;
	
	/**
	 * Stays null until the first getInstanceMap call and is never rebuilt after that, so a later
	 * setMgmtObjNameProps call reuses the entries parsed from the first string.
	 */
	private Map<String, String> instanceMap = null;
	private int preDeployedAppCnt=0;
	private int deployedAppCnt=0;
	
	
	
	public int getDeployedAppCnt() {
		return deployedAppCnt;
	}
	public void setDeployedAppCnt(int deployedAppCnt) {
		this.deployedAppCnt = deployedAppCnt;
	}
	

	/**
	 * @return the isConnected
	 */
	public boolean isConnected() {
		return isConnected;
	}
	/**
	 * @param isConnected the isConnected to set
	 */
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	/**
	 * @return the node
	 */
	public String getNode() {
		return node;
	}
	/**
	 * @param node the node to set
	 */
	public void setNode(String node) {
		this.node = node;
	}
	/**
	 * @return the container
	 */
	public String getContainer() {
		return container;
	}
	/**
	 * @param container the container to set
	 */
	public void setContainer(String container) {
		this.container = container;
	}
	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}
	/**
	 * @param context the context to set
	 */
	public void setContext(String context) {
		this.context = context;
	}
	
	/**
	 * Splits mgmtObjNameProps on commas and each entry on "=", and keeps only the Runtime,
	 * Container and Context entries. For example, "Runtime=a@n1,Container=c1,Context=x" gives
	 * Node=n1, nodeKey="Runtime=%n1", Container=c1, containerKey="Container=c1", Context=x and
	 * contextKey="Context=x". If a key repeats, the later entry overwrites the earlier one. The
	 * method expects mgmtObjNameProps to be non-null, each kept entry to have a value after "=",
	 * and the Runtime value to contain "@".
	 */
	public Map<String, String> getInstanceMap(){
		if( instanceMap == null ) {
			instanceMap = new HashMap<String, String>();
			String[] objPropsArray = mgmtObjNameProps.split("[,]");
			String[] keyValArray = null;
			for( int i=0; i<objPropsArray.length; i++) {
				keyValArray = objPropsArray[i].split("[=]");
				if( "Runtime".equals(keyValArray[0]) ) {
					// Node is the text after the first "@" in the Runtime value. nodeKey puts "%"
					// in place of the part before it, which gives a prefix-wildcard pattern.
					instanceMap.put("Node", keyValArray[1].split("[@]")[1]);
					instanceMap.put("nodeKey", new StringBuilder("Runtime=%").append(keyValArray[1].split("[@]")[1]).toString());
				}
				if( "Container".equals(keyValArray[0]) ) {
					instanceMap.put(keyValArray[0], keyValArray[1]);
					instanceMap.put("containerKey", objPropsArray[i]);
				}
				if( "Context".equals(keyValArray[0])) {
					instanceMap.put(keyValArray[0], keyValArray[1]);
					instanceMap.put("contextKey", objPropsArray[i]);
				}
			}
		}
		return instanceMap;
	}
	
	/**
	 * Translates the numeric codes 1, 12, 10 and 11 into names. Any other code, including the int
	 * default 0, gives an empty string.
	 */
	public String getLoadingModeByName() {
		if( 1 == this.getLoadingMode() ) {
			return "default";
		}
		else if( 12 == this.getLoadingMode() ) {
			return "cold";
		}
		else if( 10 == this.getLoadingMode() ) {
			return "hot";
		}
		else if( 11 == this.getLoadingMode() ) {
			return "tepid";
		}
		
		return "";
	}
	
	/**
	 * Only an exact "Y" gives "Y". Null, lowercase "y" or any other value gives "N".
	 */
	public String getAutoDeployYn() {
		if( "Y".equals(this.getAutoDeploy())) return "Y";
		return "N";
	}
	
	/**
	 * Puts each comma-separated item on its own line, so "a,b,c" becomes "a\nb\nc". Empty input
	 * gives an empty string.
	 */
	public static String toEasyView(String value) {
		if(StringUtils.isEmpty(value)) {
			return "";
		}
		
		String[] tempArray; 
		
		// String.split drops trailing empty items, so "a,b," gives only two lines.
		tempArray = value.split("[,]");
		
		if( tempArray == null || tempArray.length < 1 ) return "";
		
		StringBuffer result = new StringBuffer("");
		
		for( int i=0; i<tempArray.length; i++) {
			if( i == 0 ) {
				result.append(tempArray[i]);
			} else {
				result.append("\n").append(tempArray[i]);
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Keeps only the first comma-separated item and always appends "...", even when there is just
	 * one item: "a,b" gives "a..." and "a" gives "a...".
	 */
	public static String omitProps(String value) {
		if(StringUtils.isEmpty(value)) {
			return "";
		}
		
		String[] tempArray; 
		
		tempArray = value.split("[,]");
		
		if( tempArray == null || tempArray.length < 1 ) return "";
		
		StringBuffer result = new StringBuffer("");
		
		// The loop stops after its first pass because of the break, so only index 0 is ever used.
		for( int i=0; i<tempArray.length; i++) {
			if( i == 0 ) {
				result.append(tempArray[i]);
				result.append("...");
				break;
			} 
		}
		
		return result.toString();
	}
	
	/**
	 * @return the uuId
	 */
	public String getUuId() {
		return uuId;
	}
	/**
	 * @param uuId the uuId to set
	 */
	public void setUuId(String uuId) {
		this.uuId = uuId;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the pId
	 */
	public String getpId() {
		return pId;
	}
	/**
	 * @param pId the pId to set
	 */
	public void setpId(String pId) {
		this.pId = pId;
	}
	/**
	 * @return the env
	 */
	public String getEnv() {
		return env;
	}
	/**
	 * @param env the env to set
	 */
	public void setEnv(String env) {
		this.env = env;
	}
	/**
	 * @return the mgmtServiceUrl
	 */
	public String getMgmtServiceUrl() {
		return mgmtServiceUrl;
	}
	/**
	 * @param mgmtServiceUrl the mgmtServiceUrl to set
	 */
	public void setMgmtServiceUrl(String mgmtServiceUrl) {
		this.mgmtServiceUrl = mgmtServiceUrl;
	}
	/**
	 * @return the mgmtEnvProps
	 */
	public String getMgmtEnvProps() {
		return mgmtEnvProps;
	}
	/**
	 * @param mgmtEnvProps the mgmtEnvProps to set
	 */
	public void setMgmtEnvProps(String mgmtEnvProps) {
		this.mgmtEnvProps = mgmtEnvProps;
	}
	/**
	 * @return the mgmtObjDomain
	 */
	public String getMgmtObjDomain() {
		return mgmtObjDomain;
	}
	/**
	 * @param mgmtObjDomain the mgmtObjDomain to set
	 */
	public void setMgmtObjDomain(String mgmtObjDomain) {
		this.mgmtObjDomain = mgmtObjDomain;
	}
	/**
	 * @return the mgmtObjNameProps
	 */
	public String getMgmtObjNameProps() {
		return mgmtObjNameProps;
	}
	/**
	 * @param mgmtObjNameProps the mgmtObjNameProps to set
	 */
	public void setMgmtObjNameProps(String mgmtObjNameProps) {
		this.mgmtObjNameProps = mgmtObjNameProps;
		// Must run before the lookups below, because it fills instanceMap on the first call.
		getInstanceMap();
		// If no Runtime entry is present, node becomes an empty string and never stays null.
		this.node = StringUtils.isEmpty(this.instanceMap.get("Node")) ? "" : this.instanceMap.get("Node");
		// Falls back to node when there is no Container entry. For example, "Runtime=a@n1" alone
		// sets node, container and context all to n1.
		if( StringUtils.isEmpty(instanceMap.get("Container"))) {
			this.container = node;
		} else {
			this.container = StringUtils.isEmpty(this.instanceMap.get("Container")) ? "" : this.instanceMap.get("Container");
		}
		// Falls back to the container value just computed, so context inherits node whenever both
		// Container and Context entries are missing.
		if( StringUtils.isEmpty(instanceMap.get("Context"))) {
			this.context = container;
		}
		else {
			this.context = StringUtils.isEmpty(this.instanceMap.get("Context")) ? "" : this.instanceMap.get("Context");
		}
 	}
	/**
	 * @return the autoDeploy
	 */
	public String getAutoDeploy() {
		return autoDeploy;
	}
	/**
	 * @param autoDeploy the autoDeploy to set
	 */
	public void setAutoDeploy(String autoDeploy) {
		this.autoDeploy = autoDeploy;
	}
	/**
	 * @return the loadingMode
	 */
	public int getLoadingMode() {
		return loadingMode;
	}
	/**
	 * @param loadingMode the loadingMode to set
	 */
	public void setLoadingMode(int loadingMode) {
		this.loadingMode = loadingMode;
	}
	/**
	 * @return the isRegistered
	 */
	public boolean isRegistered() {
		return isRegistered;
	}
	/**
	 * @param isRegistered the isRegistered to set
	 */
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}
	
	public int getPreDeployedAppCnt() {
		return this.preDeployedAppCnt;
	}
	
	public void setPreDeployedAppCnt(int preDeployedAppCnt) {
		this.preDeployedAppCnt = preDeployedAppCnt;
	}
	
	/**
	 * Writes one bracketed field per line. The derived node, container and context values and the
	 * isConnected flag are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FrmInstanceInfo\n");
		builder.append("[uuId=");
		builder.append(uuId);
		builder.append("]\n");
		builder.append("[name=");
		builder.append(name);
		builder.append("]\n");
		builder.append("[description=");
		builder.append(description);
		builder.append("]\n");
		builder.append("[pId=");
		builder.append(pId);
		builder.append("]\n");
		builder.append("[env=");
		builder.append(env);
		builder.append("]\n");
		builder.append("[mgmtServiceUrl=");
		builder.append(mgmtServiceUrl);
		builder.append("]\n");
		builder.append("[mgmtEnvProps=");
		builder.append(mgmtEnvProps);
		builder.append("]\n");
		builder.append("[mgmtObjDomain=");
		builder.append(mgmtObjDomain);
		builder.append("]\n");
		builder.append("[mgmtObjNameProps=");
		builder.append(mgmtObjNameProps);
		builder.append("]\n");
		builder.append("[autoDeploy=");
		builder.append(autoDeploy);
		builder.append("]\n");
		builder.append("[loadingMode=");
		builder.append(loadingMode);
		builder.append("]\n");
		builder.append("[isRegistered=");
		builder.append(isRegistered);
		builder.append("]\n");
		builder.append("[deployedAppCnt=");
		builder.append(deployedAppCnt);
		builder.append("]\n");
		builder.append("[preDeployedAppCnt=");
		builder.append(preDeployedAppCnt);
		builder.append("]");
		return builder.toString();
	}
}
