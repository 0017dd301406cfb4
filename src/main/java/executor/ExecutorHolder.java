package executor;

import java.util.concurrent.ExecutorService;

import thread.ThreadUtils;

/** The app's executors by purpose, over ThreadUtils: background, IO, the worker thread and the main thread. */
public class ExecutorHolder {
    public static void execute(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runAsync(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        ThreadUtils.execute(r);
    }

    public static void runOnWorker(Runnable r) {
        ThreadUtils.execute(r);
    }

    /** Posted to the worker thread, off the caller's thread. */
    public static void post(Runnable r) {
        ThreadUtils.post(r);
    }

    public static void runOnIo(Runnable r) {
        ThreadUtils.runOnIo(r);
    }

    public static ExecutorService ioExecutor() {
        return ThreadUtils.ioExecutor();
    }

    public static void runOnMain(Runnable r) {
        ThreadUtils.runOnMainThread(r);
    }

    public static void runOnUi(Runnable r) {
        ThreadUtils.runOnMainThread(r);
    }

    public static void executeOnMain(Runnable r) {
        ThreadUtils.runOnMainThread(r);
    }
}
