/* Stand-in for the host framework's deferred execution information, written from how this project's code calls it. */
package bxm.deferred.data;

/**
 * Processing status information of a deferred transaction: the number of the item, its input
 * record (fixed-length, or null when it has none) and its status once processed.
 */
public interface IDeferredExecInfo {

    long getProcDataId();

    String getInputData();

    String getStatus();
}
