/* Stand-in for the host framework's asynchronous task executor, written from how this project's code calls it. */
package bxm.common.util.task;

import bxm.common.util.concurrent.ResourceTimedOutException;

/**
 * Runs tasks on other threads.
 */
public interface AsyncTaskExecutor {

    /**
     * Hands the task over for later execution.
     *
     * @param timeout milliseconds to wait for room to accept the task
     * @throws ResourceTimedOutException when the task could not be accepted within the timeout
     */
    void execute(Runnable task, long timeout) throws ResourceTimedOutException;
}
