package executor;

import thread.ThreadUtils;

/** Background work on ThreadUtils' pool, reports on its tracking thread, posts to the main thread. */
public class AsyncTaskRunner {
    public static void execute(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runInBackground(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runReportTask(Runnable r) {
        ThreadUtils.runTrackTask(r);
    }

    public static void runOnMainThread(Runnable r) {
        ThreadUtils.runOnMainThread(r);
    }

    /** Always posts to the main thread, so the caller returns first. */
    public static void post(Runnable r) {
        ThreadUtils.postMain(r);
    }
}
