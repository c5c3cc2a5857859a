/* Stand-in for the host framework's general batch control parameters, written from how this project's code calls it. */
package bxm.batch.core.context.control;

import bxm.batch.core.constant.BatchJobControlType;

/**
 * Control values of a registered general or on-demand batch job.
 */
public interface BatchControlParameters extends BasicBatchControlParameters {

    boolean isDupExecUseYn();

    BatchJobControlType getJobTypeCd();

    String getJobUseStartDt();

    String getJobUseEndDt();
}
