package com.oplus.accountsdk.base.common.util;

import android.os.Handler;
import android.os.Looper;

import com.oplus.accountsdk.base.account.ResultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The account SDK's threads: a small worker pool and the main thread.
 */
public final class ExecutorHelper {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();
    private final ExecutorService worker = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "AcSdk-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorHelper() {
    }

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    public void runInBackground(Runnable runnable) {
        worker.execute(runnable);
    }

    public void runOnWorker(Runnable runnable) {
        worker.execute(runnable);
    }

    public void runOnWorkerThread(Runnable runnable) {
        worker.execute(runnable);
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * Starts the task with a holder and waits up to timeoutMs for it to set a result; null when
     * none came in time or the wait was interrupted.
     */
    public <T> T runSync(long timeoutMs, ResultCallback<ResultHolder<T>> task) {
        ResultHolder<T> holder = new ResultHolder<>();
        task.call(holder);
        try {
            holder.latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return holder.result;
    }

    /** Takes the first result of a runSync task. */
    public static final class ResultHolder<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile T result;

        public void setResult(T result) {
            if (latch.getCount() > 0) {
                this.result = result;
                latch.countDown();
            }
        }
    }
}
