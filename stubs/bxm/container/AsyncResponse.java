/* Stand-in for the host framework's handle on an asynchronous service result, written from how this project's code calls it. */
package bxm.container;

import bxm.common.util.concurrent.ResourceTimedOutException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The result of a service started asynchronously, waited for at most the call's timeout.
 */
public class AsyncResponse<T> {

    private final Future<T> future;
    private final long timeout;

    public AsyncResponse(Future<T> future, long timeout) {
        this.future = future;
        this.timeout = timeout;
    }

    /**
     * @return the service's result
     * @throws Exception the service's failure
     */
    public T get() throws Exception {
        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new ResourceTimedOutException("no result within " + timeout + " ms.", e);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }
}
