/*
 * Keeps one process-wide thread pool that callers share through the static execute method. Up to
 * 10 core threads stay alive, and extra threads up to 100 stop after 60 idle seconds.
 */
package com.example.zona.catchdoll.Thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 *
 */

public class ThreadPoolFramework {


    private static int CORE_POOL_SIZE = 10;
    private static int MAX_POOL_SIZE = 100;
    private static long KEEP_ALIVE_TIME = 60;
    /**
     * A SynchronousQueue holds no tasks, so each task goes to an idle thread or starts a new one;
     * with all 100 threads busy, AbortPolicy makes execute throw RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();

    public static ThreadPoolExecutor threadPoolExecutor =
            new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, new ThreadPoolExecutor.AbortPolicy());

    public static void execute(Runnable command) {
        threadPoolExecutor.execute(command);
    }

}
