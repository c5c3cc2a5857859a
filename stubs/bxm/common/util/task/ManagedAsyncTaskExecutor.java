/* Stand-in for the host framework's managed task executor, written from how this project's code calls it. */
package bxm.common.util.task;

import bxm.common.util.concurrent.ResourceTimedOutException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An executor with a bounded worker pool and a bounded task queue. A caller waits up to its timeout
 * for room when workers and queue are all taken.
 */
public class ManagedAsyncTaskExecutor implements AsyncTaskExecutor {

    private final String name;
    private final ThreadPoolExecutor pool;
    private final Semaphore capacity;

    private ManagedAsyncTaskExecutor(String name, ThreadPoolExecutor pool, int capacity) {
        this.name = name;
        this.pool = pool;
        this.capacity = new Semaphore(capacity);
    }

    /**
     * Creates an executor whose threads are named after the given name.
     *
     * @param name name of the executor and prefix of its thread names
     * @param workerPoolSize maximum number of worker threads
     * @param taskQueueSize number of tasks that can wait for a worker
     * @param keepAliveMillis idle time after which a worker ends; Long.MAX_VALUE keeps workers forever
     * @param initialWorkers number of workers started right away
     * @param threadFactory factory for worker threads, or null for daemon threads named after the executor
     */
    public static AsyncTaskExecutor queuedConcurrentExecutor(final String name, int workerPoolSize, int taskQueueSize,
            long keepAliveMillis, int initialWorkers, ThreadFactory threadFactory) {
        int workers = Math.max(1, workerPoolSize);
        int queueSize = Math.max(1, taskQueueSize);
        ThreadFactory factory = threadFactory;
        if (factory == null) {
            final AtomicInteger count = new AtomicInteger();
            factory = new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            };
        }
        ThreadPoolExecutor pool = new ThreadPoolExecutor(workers, workers, keepAliveMillis, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize), factory);
        if (keepAliveMillis < Long.MAX_VALUE) {
            pool.allowCoreThreadTimeOut(true);
        }
        for (int i = 0; i < Math.min(initialWorkers, workers); i++) {
            pool.prestartCoreThread();
        }
        return new ManagedAsyncTaskExecutor(name, pool, workers + queueSize);
    }

    @Override
    public void execute(final Runnable task, long timeout) throws ResourceTimedOutException {
        boolean acquired;
        try {
            acquired = capacity.tryAcquire(Math.max(0L, timeout), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ResourceTimedOutException("interrupted while waiting for executor [" + name + "]", e);
        }
        if (!acquired) {
            throw new ResourceTimedOutException("executor [" + name + "] is full, task not accepted within "
                    + timeout + " ms");
        }
        try {
            pool.execute(new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } finally {
                        capacity.release();
                    }
                }
            });
        } catch (RuntimeException e) {
            capacity.release();
            throw e;
        }
    }
}
