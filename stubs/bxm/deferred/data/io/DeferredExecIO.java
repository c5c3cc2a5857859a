/* Stand-in for the host framework's deferred service input/output holder, written from how this project's code calls it. */
package bxm.deferred.data.io;

/**
 * Service input/output of one deferred execution.
 */
public class DeferredExecIO {
}
