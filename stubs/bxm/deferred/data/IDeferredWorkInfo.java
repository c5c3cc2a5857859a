/* Stand-in for the host framework's deferred work information, written from how this project's code calls it. */
package bxm.deferred.data;

/**
 * A deferred transaction running in an application node.
 */
public interface IDeferredWorkInfo {
}
