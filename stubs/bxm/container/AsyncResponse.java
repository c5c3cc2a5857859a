/* Stand-in for the host framework's handle on an asynchronous service result, written from how this project's code calls it. */
package bxm.container;

/**
 * Result of a service started asynchronously, to be waited on by the caller.
 *
 * @param <T> type of the service result
 */
public class AsyncResponse<T> {
}
