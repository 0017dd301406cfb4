package executor;

import java.util.concurrent.Future;

import thread.ThreadUtils;

/** Background work goes to ThreadUtils' pool; post and runOnMainThread go to the main thread. */
public class TaskExecutor {
    public static void execute(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runAsync(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static Future<?> submit(Runnable r) {
        return ThreadUtils.submit(r);
    }

    /** Always posts to the main thread, even from it. */
    public static void post(Runnable r) {
        ThreadUtils.postMain(r);
    }

    public static void runOnMainThread(Runnable r) {
        ThreadUtils.runOnMainThread(r);
    }
}
