/*
 * Provides a lazily built shared thread pool, single-thread pools built on request, and helpers
 * that move work between the main thread and background threads. The main looper and handler are
 * cached on first use. runAsync and runOnUiThread compare the current looper with the main one to
 * decide whether to run the task inline.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import thread.ThreadUtils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppExecutors {

    private static final Object lock = new Object();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAX_POOL_SIZE;
    private static Handler mainHandler;
    private static Looper mainLooper;
    private static volatile ThreadPoolExecutor sharedExecutor;
    /**
     * Core and maximum sizes are equal, e.g. 8 cores give 9 threads; with the unbounded queue,
     * tasks beyond that wait instead of spawning threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    static {
        MAX_POOL_SIZE = CORE_POOL_SIZE;
    }

    public static ExecutorService getExecutor() {
        ThreadPoolExecutor executor = sharedExecutor;
        if (executor == null) {
            synchronized (lock) {
                executor = sharedExecutor;
                if (executor == null) {
                    // Double-checked locking: the volatile field plus the second read under the
                    // lock ensure only one pool is built. Core threads exit after 30 idle seconds
                    // and are recreated on demand.
                    ThreadPoolExecutor executor2 = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("external_download_client"));
                    executor2.allowCoreThreadTimeOut(true);
                    sharedExecutor = executor2;
                    return executor2;
                }
            }
        }
        return executor;
    }

    public static ThreadPoolExecutor newSingleThreadExecutor(String threadName, boolean allowCoreThreadTimeOut) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(threadName));
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        return executor;
    }

    public static void runAsync(Runnable runnable) {
        if (runnable != null) {
            // Only calls made on the main thread are handed to the pool; calls from any other
            // thread run synchronously on the caller.
            if (getMainLooper() == Looper.myLooper()) {
                getExecutor().execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        return mainHandler;
    }

    public static void execute2(Runnable runnable) {
        if (runnable != null) {
            getExecutor().execute(runnable);
        }
    }

    private static Looper getMainLooper() {
        if (mainLooper == null) {
            mainLooper = Looper.getMainLooper();
        }
        return mainLooper;
    }

    public static void runOnUiThread(@NonNull Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            // Posted tasks run later on the main looper, so the caller does not wait for them.
            getMainHandler().post(task);
        }
    }

    private static boolean isMainThread() {
        return getMainLooper() == Looper.myLooper();
    }
}
