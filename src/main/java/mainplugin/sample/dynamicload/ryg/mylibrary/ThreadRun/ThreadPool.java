/*
 * Hands each Runnable to one static executor created when the class loads; the caller never waits
 * for the task to run.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.ThreadRun;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存线程池：空闲线程复用，不够时新建
 */
public class ThreadPool {

    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static void CachedThreadPool(Runnable runnable) {
        cachedThreadPool.execute(runnable);
    }
}
