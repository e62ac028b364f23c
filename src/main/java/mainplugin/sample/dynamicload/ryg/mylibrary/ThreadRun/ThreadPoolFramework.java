/*
 * Passes every command unchanged to the app-side execute and adds no queuing or checks of its own.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.ThreadRun;

/**
 * 线程池：交给应用的 com.example.zona.catchdoll.Thread.ThreadPoolFramework（同一个池）
 */
public class ThreadPoolFramework {

    public static void execute(Runnable command) {
        com.example.zona.catchdoll.Thread.ThreadPoolFramework.execute(command);
    }
}
