/* Stand-in for the host framework's service executor, written from how this project's code calls it. */
package bxm.container;

import bxm.app.ApplicationException;
import bxm.common.util.concurrent.ResourceTimedOutException;
import bxm.request.ResolvedRequest;

/**
 * Runs service operations, for a resolved request or by transaction code, synchronously or
 * asynchronously. Running an operation (with its pre- and post-processors) is not wired in yet, so
 * the calls produce no result.
 */
public final class GenericServiceExecutor {

    private static volatile ServiceExecutorInterceptor serviceExecutorInterceptor;

    private GenericServiceExecutor() {
    }

    public static void setServiceExecutorInterceptor(ServiceExecutorInterceptor interceptor) {
        serviceExecutorInterceptor = interceptor;
    }

    /**
     * Runs the operation the resolved request names.
     *
     * @return the operation's result, or null while execution is not wired in
     */
    public static Object execute(ApplicationContainer container, ResolvedRequest request) throws Exception {
        return null;
    }

    /**
     * Runs the service of the transaction code, in a new transaction when newTran is set.
     *
     * @return the service's result, or null while execution is not wired in
     */
    public static <R> Object execute(String trxCd, R serviceArg, boolean newTran) throws ApplicationException {
        return null;
    }

    /**
     * Starts the service of the transaction code without waiting for its result.
     */
    public static <R> void executeAsync(String trxCd, R serviceArg, long timeout, boolean newTran)
            throws ApplicationException, ResourceTimedOutException {
    }

    /**
     * Starts the service of the transaction code; the returned handle gives its result.
     *
     * @return the handle on the result, or null while execution is not wired in
     */
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String trxCd, R serviceArg, long timeout)
            throws ApplicationException, ResourceTimedOutException {
        return executeAsyncForWait(trxCd, serviceArg, timeout, false);
    }

    /**
     * Starts the service of the transaction code, in a new transaction when newTran is set; the
     * returned handle gives its result.
     *
     * @return the handle on the result, or null while execution is not wired in
     */
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String trxCd, R serviceArg, long timeout,
            boolean newTran) throws ApplicationException, ResourceTimedOutException {
        return null;
    }
}
