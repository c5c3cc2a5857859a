/* Stand-in for the host framework's deferred execution information, written from how this project's code calls it. */
package bxm.deferred.data;

/**
 * Processing status information of a deferred transaction.
 */
public interface IDeferredExecInfo {
}
