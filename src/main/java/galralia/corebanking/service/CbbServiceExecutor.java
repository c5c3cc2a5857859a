/*
 * Static entry points that run a service by its code, either synchronously or asynchronously, by
 * delegating to GenericServiceExecutor. Each call rethrows BizApplicationException unchanged and
 * wraps any other ApplicationException in a BizApplicationException with code AABXME3000, so
 * callers only need to handle the business exception type. setServiceExecutorInterceptor installs
 * one interceptor on both GenericServiceExecutor and GenericServiceLinkExecutor and keeps it in a
 * static field. Overloads without a newTran argument pass false for that flag, except the
 * three-argument executeAsyncForWait, which calls the executor overload that takes no flag.
 */
package galralia.corebanking.service;

import galralia.corebanking.frm.app.BizApplicationException;

import bxm.app.ApplicationException;
import bxm.common.util.concurrent.ResourceTimedOutException;
import bxm.container.AsyncResponse;
import bxm.container.GenericServiceExecutor;
import bxm.container.GenericServiceLinkExecutor;
import bxm.container.ServiceExecutorInterceptor;
import bxm.container.TransactionCodeServiceExecutor;
import bxm.instance.NestedRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CbbServiceExecutor extends TransactionCodeServiceExecutor {
    private static Logger serviceLogger = LoggerFactory.getLogger(CbbServiceExecutor.class);
    /**
     * Holds the interceptor most recently passed to setServiceExecutorInterceptor; it is null
     * until that method runs.
     */
    protected static ServiceExecutorInterceptor interceptor;

    /**
     * Gives both executors the same interceptor, so direct and linked service calls run through
     * the same before and after hooks; a later call replaces the earlier interceptor everywhere.
     */
    public static void setServiceExecutorInterceptor(ServiceExecutorInterceptor serviceExecutorInterceptor) {
        GenericServiceExecutor.setServiceExecutorInterceptor(serviceExecutorInterceptor);
        GenericServiceLinkExecutor.setServiceExecutorInterceptor(serviceExecutorInterceptor);
        interceptor = serviceExecutorInterceptor;
    }

    /**
     * Runs srvcCd synchronously with newTran false; the result is cast to S without a check, so a
     * type mismatch surfaces only where the caller assigns it.
     */
    public static <R, S> S execute(String srvcCd, R serviceArg) throws NestedRuntimeException, BizApplicationException {
        try {
            return (S)GenericServiceExecutor.execute(srvcCd, serviceArg, false);
        } catch (BizApplicationException e) {
            throw e;
        } catch (ApplicationException e) {
            // Wraps with the fixed code AABXME3000, a null second argument and no message
            // arguments, keeping the original exception as the cause.
            throw new BizApplicationException("AABXME3000", null, new Object[0], e);
        }
    }

    /**
     * Same as the two-argument form, but lets the caller choose the newTran flag passed to the
     * executor.
     */
    public static <R, S> S execute(String srvcCd, R serviceArg, boolean newTran) throws NestedRuntimeException, BizApplicationException {
        try {
            return (S)GenericServiceExecutor.execute(srvcCd, serviceArg, newTran);
        } catch (BizApplicationException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new BizApplicationException("AABXME3000", null, new Object[0], e);
        }
    }

    /**
     * Starts srvcCd asynchronously with the given timeout and newTran false, and returns nothing
     * to the caller.
     */
    public static <R> void executeAsync(String srvcCd, R serviceArg, long timeout) throws ResourceTimedOutException,
            NestedRuntimeException, BizApplicationException {
        try {
            GenericServiceExecutor.executeAsync(srvcCd, serviceArg, timeout, false);
        } catch (BizApplicationException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new BizApplicationException("AABXME3000", null, new Object[0], e);
        }
    }

    public static <R> void executeAsync(String srvcCd, R serviceArg, long timeout, boolean newTran)
            throws ResourceTimedOutException, NestedRuntimeException, BizApplicationException {
        try {
            GenericServiceExecutor.executeAsync(srvcCd, serviceArg, timeout, newTran);
        } catch (BizApplicationException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new BizApplicationException("AABXME3000", null, new Object[0], e);
        }
    }

    /**
     * Returns an AsyncResponse handle that the caller can wait on for the service result of type
     * S.
     */
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String srvcCd, R serviceArg, long timeout)
            throws ResourceTimedOutException, NestedRuntimeException,
            BizApplicationException {
        try {
            return GenericServiceExecutor.executeAsyncForWait(srvcCd, serviceArg, timeout);
        } catch (BizApplicationException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new BizApplicationException("AABXME3000", null, new Object[0], e);
        }
    }

    public static <R, S> AsyncResponse<S> executeAsyncForWait(String srvcCd, R serviceArg, long timeout, boolean newTran)
            throws ResourceTimedOutException, NestedRuntimeException, BizApplicationException {
        try {
            return GenericServiceExecutor.executeAsyncForWait(srvcCd, serviceArg, timeout, newTran);
        } catch (BizApplicationException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new BizApplicationException("AABXME3000", null, new Object[0], e);
        }
    }
}
