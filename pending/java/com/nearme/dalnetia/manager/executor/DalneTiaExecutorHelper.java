/*
 * Singleton facade for running work on background threads or the main thread. Most calls forward
 * to a replaceable BaseTaskExecutor delegate. The default delegate has a disk-IO pool and a lazily
 * created Handler for the main looper. The two-thread MD5 pool does not go through the delegate
 * and stays the same after setDelegate.
 */
package com.nearme.dalnetia.manager.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DalneTiaExecutorHelper extends BaseTaskExecutor {
    private static final String TAG = "DalneTiaExecutorHelper";


    public static DalneTiaExecutorHelper getInstance() {
        // The nested holder class is initialized on first use, and JVM class initialization makes
        // creating the instance thread-safe.
        return Holder.INSTANCE;
    }

    private final BaseTaskExecutor mDefaultTaskExecutor;
    private final ExecutorService mMD5CheckIOExecutor;//处理MD5 校验
    private BaseTaskExecutor mDelegate;

    private DalneTiaExecutorHelper() {
        mDefaultTaskExecutor = new DefaultTaskExecutor();
        mDelegate = mDefaultTaskExecutor;
        // Two threads, named NewsTask_MD5Check-01 and -02.
        mMD5CheckIOExecutor = Executors.newFixedThreadPool(2, new BackgroundThreadFactory("_MD5Check"));
    }

    public void assertMainThread(String name) {
        // The main-thread test comes from the current delegate.
        if (!mDelegate.isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + name + " on a background thread");
        }
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        mDelegate.executeOnDiskIO(runnable);
    }

    public void executeOnMD5CheckIO(Runnable runnable) {
        mMD5CheckIOExecutor.execute(runnable);
    }


    @Override
    public void executeOnMainThread(Runnable runnable) {
        mDelegate.executeOnMainThread(runnable);
    }

    /**
     * 获取{@link BaseTaskExecutor}委托对象
     *
     * @return 委托对象
     */
    public BaseTaskExecutor getDelegate() {
        return mDelegate;
    }

    @Override
    public ExecutorService getDiskIOExecutor() {
        return mDelegate.getDiskIOExecutor();
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable, long delayMillis) {
        mDelegate.postToMainThread(runnable, delayMillis);
    }

    @Override
    public void removeMainThreadRunnable(Runnable runnable) {
        mDelegate.removeMainThreadRunnable(runnable);
    }

    /**
     * 设置{@link BaseTaskExecutor}委托对象
     *
     * @param executor 委托对象
     */
    public void setDelegate(BaseTaskExecutor executor) {
        if (executor == null) {
            // Passing null restores the built-in executor rather than clearing the delegate.
            executor = mDefaultTaskExecutor;
        }
        mDelegate = executor;
    }

    private static final class DefaultTaskExecutor extends BaseTaskExecutor {
        private final Object mLock = new Object();
        private final ExecutorService mDiskIO;
        private volatile Handler mMainHandler;

        DefaultTaskExecutor() {
            // Pool size is max(cores, 2) * 2: 8 cores give 16 threads, and 1 core gives 4.
            mDiskIO = Executors.newFixedThreadPool(Math.max(Runtime.getRuntime().availableProcessors(), 2) * 2,

                    // 线程名：NewsTask_DalneTia-01
                    new BackgroundThreadFactory("_DalneTia"));
        }

        /**
         * Double-checked creation. Because mMainHandler is volatile, other threads see a fully
         * built Handler.
         */
        private void ensureMainHandler() {
            if (mMainHandler == null) {
                synchronized (mLock) {
                    if (mMainHandler == null) {
                        mMainHandler = new Handler(Looper.getMainLooper());
                    }
                }
            }
        }

        @Override
        public void executeOnDiskIO(Runnable runnable) {
            mDiskIO.execute(runnable);
        }

        @Override
        public void executeOnMainThread(Runnable runnable) {
            // On the main thread the task runs synchronously before this returns; from any other
            // thread it is queued.
            if (isMainThread()) {
                runnable.run();
            } else {
                ensureMainHandler();
                mMainHandler.post(runnable);
            }
        }

        @Override
        public ExecutorService getDiskIOExecutor() {
            return mDiskIO;
        }

        @Override
        public boolean isMainThread() {
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }

        @Override
        public void postToMainThread(Runnable runnable, long delayMillis) {
            ensureMainHandler();
            // The task always goes through the Handler queue, even when called on the main thread.
            mMainHandler.postDelayed(runnable, delayMillis);
        }

        @Override
        public void removeMainThreadRunnable(Runnable runnable) {
            ensureMainHandler();
            // Removes every pending post of this same Runnable instance.
            mMainHandler.removeCallbacks(runnable);
        }
    }

    private static final class Holder {
        private static final DalneTiaExecutorHelper INSTANCE = new DalneTiaExecutorHelper();
    }
}
