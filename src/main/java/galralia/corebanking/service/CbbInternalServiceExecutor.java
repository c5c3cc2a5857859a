/*
 * Runs internal services through CbbServiceExecutor and turns nested framework failures into
 * BizApplicationException, so callers deal with one checked exception type. Every entry point
 * except executeNoDepth raises a service call depth counter before delegating and lowers it in a
 * finally block, so a failed call still undoes its increment. The counter lives in the ONE_DEPTH
 * data container of the current service header. The two handlers log the failure, then rethrow the
 * first BizApplicationException in its cause chain, or else wrap the root cause in the generic
 * AABXME3000 error.
 */
package galralia.corebanking.service;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.context.CbbDataContainerHandler;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;
import galralia.corebanking.frm.app.BizApplicationException;
import galralia.corebanking.frm.app.CbbRuntimeException;

import bxm.common.util.concurrent.ResourceTimedOutException;
import bxm.container.AsyncResponse;
import bxm.container.TransactionCodeServiceExecutor;
import bxm.instance.NestedCheckedException;
import bxm.instance.NestedRuntimeException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 사용자가 개발한 내부거래 서비스를 실행한다.<br>
 * 
 * @noextend
 */
public final class CbbInternalServiceExecutor extends TransactionCodeServiceExecutor {
    /**
     * Each handler logs the full exception before rethrowing, so the stack trace is recorded even
     * when only the business error propagates.
     */
    private static Logger serviceLogger = LoggerFactory.getLogger(CbbInternalServiceExecutor.class);

    /**
     * Uses the same delegation and exception translation as execute, but the call is not counted
     * in SVC_CALL_DEPTH.
     */
    public static <R, S> S executeNoDepth(String srvcCd, R serviceArg) throws BizApplicationException {
        S result = null;
        try {
            result = CbbServiceExecutor.execute(srvcCd, serviceArg);
        } catch (NestedRuntimeException e) {
            handleNestedRuntimeException(e);
        } catch (NestedCheckedException e) {
            handleNestedCheckedException(e);
        }
        // Both handlers throw on every path, so a null here can only come from the service itself
        // returning null.
        return result;
    }

    public static <R, S> S execute(String srvcCd, R serviceArg) throws BizApplicationException {
        // Raised before the try so that the finally decrement always pairs with it. With an empty
        // container the depth goes 0→1 here and back to 0 afterwards.
        increaseSvcCallDepth();

        S result = null;
        try {
            result = CbbServiceExecutor.execute(srvcCd, serviceArg);
        } catch (NestedRuntimeException e) {
            handleNestedRuntimeException(e);
        } catch (NestedCheckedException e) {
            handleNestedCheckedException(e);
        } finally {
            decreaseSvcCallDepth();
        }
        return result;
    }

    @Deprecated
    public static <R> void executeAsync(String srvcCd, R serviceArg, long timeout) throws BizApplicationException {

        increaseSvcCallDepth();

        try {
            CbbServiceExecutor.executeAsync(srvcCd, serviceArg, timeout);
        } catch (NestedRuntimeException e) {
            handleNestedRuntimeException(e);
        } catch (NestedCheckedException e) {
            handleNestedCheckedException(e);
        } catch (ResourceTimedOutException e) {
            serviceLogger.error("ResourceTimedOutException", e);
            // The timeout is wrapped in the generic code, passing the exception's cause rather
            // than the timeout exception itself.
            throw new BizApplicationException("AABXME3000", null, null, e.getCause());
        } finally {
            decreaseSvcCallDepth();
        }
    }

    @Deprecated
    public static <R, S> AsyncResponse<S> executeAsyncForWait(String srvcCd, R serviceArg, long timeout)
            throws BizApplicationException {

        increaseSvcCallDepth();

        AsyncResponse<S> result = null;
        try {
            result = CbbServiceExecutor.executeAsyncForWait(srvcCd, serviceArg, timeout);
        } catch (NestedRuntimeException e) {
            handleNestedRuntimeException(e);
        } catch (NestedCheckedException e) {
            handleNestedCheckedException(e);
        } catch (ResourceTimedOutException e) {
            serviceLogger.error("ResourceTimedOutException", e);
            // Unlike executeAsync, a business error carried as the timeout's cause is rethrown
            // unchanged instead of being wrapped.
            if (e.getCause() instanceof BizApplicationException) {
                throw (BizApplicationException) e.getCause();
            }
            throw new BizApplicationException("AABXME3000", null, null, e.getCause());
        } finally {
            decreaseSvcCallDepth();
        }
        return result;
    }

    private static void handleNestedCheckedException(NestedCheckedException e) throws BizApplicationException {
        serviceLogger.error("NestedCheckedException", e);

        // A checked exception that is already a BizApplicationException passes through as is.
        if (e instanceof BizApplicationException) {
            throw (BizApplicationException) e;
        } else {
            // Captured first so the generic error wraps the deepest throwable rather than the
            // framework wrapper.
            Throwable cause = e.getRootCause();
            // Searches the chain from the exception itself down to its root cause, so a business
            // error anywhere in it, even one with a cause of its own, wins over the generic code.
            BizApplicationException bex = getBizException(e);
            if (bex != null) {
                throw bex;
            }
            throw new BizApplicationException("AABXME3000", null, null, cause);
        }
    }

    private static void handleNestedRuntimeException(NestedRuntimeException e) throws BizApplicationException {
        serviceLogger.error("NestedRuntimeException", e);

        Throwable cause = e.getRootCause();
        BizApplicationException bex = getBizException(e);
        if (bex != null) {
            throw bex;
        }
        throw new BizApplicationException("AABXME3000", null, null, cause);
    }

    /**
     * Checks the throwable itself, then follows getCause links inward and returns the outermost
     * match. A chain of wrapper → IOException → null yields null, and the caller then falls back
     * to the generic code.
     */
    private static BizApplicationException getBizException(Throwable throwable) {
        if (throwable instanceof BizApplicationException) {
            return (BizApplicationException) throwable;
        }

        Throwable cause = throwable.getCause();
        while (cause != null) {
            if (cause instanceof BizApplicationException) {
                return (BizApplicationException) cause;
            }
            cause = cause.getCause();
        }
        return null;
    }

    /**
     * 서비스 호출 깊이 감소
     */
    private static void decreaseSvcCallDepth() {
        // The cast requires the current header to implement CbbDataContainerHandler, or a
        // ClassCastException is thrown.
        CbbDataContainerHandler header = (CbbDataContainerHandler) CbbApplicationContext.getCurrentServiceHeader();
        Map<Object, Object> container = header.getDataContainer(CbbDataContainerScope.ONE_DEPTH);

        Integer depth = (Integer) container.get(CbbDataContainerDefinition.SVC_CALL_DEPTH);
        // A missing value means no increment was made in this header. The unchecked error thrown
        // from inside a finally replaces any exception already propagating.
        if (depth == null) {
            throw new CbbRuntimeException("AABXME3000", " depth is null. depth should be not null.");
        }
        // Integer is immutable, so the decremented value must be stored back with put for the
        // change to take effect.
        depth--;
        container.put(CbbDataContainerDefinition.SVC_CALL_DEPTH, depth);
    }

    /**
     * 서비스 호출 깊이 증가
     */
    private static void increaseSvcCallDepth() {
        CbbDataContainerHandler header = (CbbDataContainerHandler) CbbApplicationContext.getCurrentServiceHeader();
        Map<Object, Object> container = header.getDataContainer(CbbDataContainerScope.ONE_DEPTH);

        Integer depth = (Integer) container.get(CbbDataContainerDefinition.SVC_CALL_DEPTH);
        if (depth == null) {
            // A missing key counts as depth 0, so the outermost counted call stores 1 and each
            // nested call adds one.
            depth = 1;
        } else {
            depth++;
        }
        container.put(CbbDataContainerDefinition.SVC_CALL_DEPTH, depth);

    }
}
