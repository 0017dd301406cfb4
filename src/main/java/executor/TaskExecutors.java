/*
 * Holds process-wide executors behind a lazily created singleton: a single worker thread, a pool
 * of three IO threads, and one that posts tasks to the Android main thread.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    private Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    private Executor ioExecutor = Executors.newFixedThreadPool(3);
    private Executor mainExecutor = new MainThreadExecutor();
    public static TaskExecutors getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    private TaskExecutors() {}

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once.
     */
    private static class SingletonHolder {
        public static TaskExecutors INSTANCE = new TaskExecutors();
    }

    public static class MainThreadExecutor implements Executor {

        Handler handler = new Handler(Looper.getMainLooper());



        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }


}
