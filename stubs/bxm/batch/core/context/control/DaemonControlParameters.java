/* Stand-in for the host framework's daemon batch control parameters, written from how this project's code calls it. */
package bxm.batch.core.context.control;

/**
 * Control values of a registered daemon batch job.
 */
public interface DaemonControlParameters extends BasicBatchControlParameters {
}
