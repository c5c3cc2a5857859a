/* Stand-in for the host framework's remote load executor, written from how this project's code calls it. */
package bxm.batch.dft.service;

/**
 * Executors used by batch jobs to run remote loads.
 */
public class BxmLoadRemoteExecutor {

    /**
     * Shuts down and releases the executors created for remote loads. This stand-in creates none,
     * so there is nothing to release.
     */
    public static void destroyExecutors() {
    }
}
