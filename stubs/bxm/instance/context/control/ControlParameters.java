/* Stand-in for the host framework's service control parameters, written from how this project's code calls it. */
package bxm.instance.context.control;

import java.util.Date;

/**
 * Settings that control whether and how a service may run: which operation it is, whether it is
 * locked and the period it is available in.
 */
public interface ControlParameters {

    String getApplicationName();

    String getServiceName();

    String getOperationName();

    boolean isTrLock();

    Date getTranAvailalbeBegin();

    Date getTranAvailableEnd();

    int getForcedTimeout();

    void loadControlParameters(String trxCd, String className, String operation);
}
