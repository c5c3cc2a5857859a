/*
 * Declares the readable control settings of one service (names, log and audit levels, timeout,
 * transactional flag, availability window), plus loading by service code and cache clearing. The
 * implementation fills these values from the service table or from a cache, keyed either by
 * service code or by code plus class and operation names.
 */
package galralia.corebanking.context.control;

import bxm.common.logging.ApplicationLogLevel;
import bxm.instance.context.control.CachedControlParameters;
import bxm.request.ContextHeader;

import java.util.Date;

public interface CbbControlParameters extends CachedControlParameters {
    public void clearCache();

    public void clearCache(String srvcCd, String applicationName, String operationName);

    public ApplicationLogLevel getAppliedLogLevel(String remoteAddr);

    public String getAuditLevelString();

    public String getLinkCtrlFqn(); 

    public String getLinkTrxTypeCd();

    public String getSrvcCd();

    public String getTranAvailableBeginTime();

    public String getTranAvailableEndTime();

    public boolean isTrLock();

    /**
     * The implementation reads from the core banking datasource. When className and operation both
     * have text, they select the row together with the code's first three characters.
     */
    public void loadControlParameters(String srvcCd, String className, String operation);

    public void setSrvcCd(String srvcCd);

	public String getApplicationName();

	public String getOperationName();

	public String getServiceName();

	public ApplicationLogLevel getAppliedLogLevel(ContextHeader contextHeader);

	public String getCmpntCd();

	public int getForcedTimeout();

	public Date getTranAvailalbeBegin();

	public Date getTranAvailableEnd();

	public Date getTranSuspendBegin();

	public Date getTranSuspendEnd();

	public boolean isAuthCheck();

	public boolean isBranSuspend();

	public boolean isForcedTransactional();
}
