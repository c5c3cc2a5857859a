/*
 * A mutable holder with no logic: each field has a plain getter and setter, and nothing is
 * validated, defaulted or derived. The strings stay null and the longs stay 0 until a setter is
 * called. Every value comes from whoever fills the row.
 */
package galralia.corebanking.frm.common.log4j;

import bxm.common.logging.ApplicationLogLevel;

/**
 * One service log row: the service context of the logging thread plus the formatted log line.
 * Filled by CoreBnkgTableAppender and written to BXM_SERVICE_LOG by CbbServiceLogAsyncTrace.
 */
public class CbbLog {

	private String guid;
	private String nodeName;
	private String containerName;
	private String contextName;
	private String applicationName;
	/**
	 * Typed as the framework's ApplicationLogLevel, while level below is a plain String; the two
	 * are set separately and nothing here keeps them consistent.
	 */
	private ApplicationLogLevel applicationLogLevel;
	private String serviceName;
	private String serviceOperationName;
	/**
	 * startedTime, elapsedTime and timeStamp are independent longs: elapsedTime is stored as
	 * given, not computed from the other two.
	 */
	private long startedTime;
	private long elapsedTime;
	/**
	 * Kept as a plain String with no format check, like userId.
	 */
	private String remoteAddr;
	private String userId;
	/**
	 * Takes whatever text the filler supplies; no mapping to or from applicationLogLevel happens
	 * here.
	 */
	private String level;
	private long timeStamp;
	private String message;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getContainerName() {
		return containerName;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public ApplicationLogLevel getApplicationLogLevel() {
		return applicationLogLevel;
	}

	public void setApplicationLogLevel(ApplicationLogLevel applicationLogLevel) {
		this.applicationLogLevel = applicationLogLevel;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceOperationName() {
		return serviceOperationName;
	}

	public void setServiceOperationName(String serviceOperationName) {
		this.serviceOperationName = serviceOperationName;
	}

	public long getStartedTime() {
		return startedTime;
	}

	public void setStartedTime(long startedTime) {
		this.startedTime = startedTime;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
