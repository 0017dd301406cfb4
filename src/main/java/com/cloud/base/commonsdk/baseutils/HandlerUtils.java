/*
 * Gives callers one place to schedule Runnables. The post, postTask, postDelayed and
 * removeCallbacks group queues work on one shared main-looper Handler. The runOn, run and execute
 * methods, runInNetThread and runOnSingleWorker hand work to ThreadUtils. getWorkLooper starts one
 * HandlerThread the first time it is called, and every later caller in the process shares that
 * thread's Looper for its own Handlers.
 */
package com.cloud.base.commonsdk.baseutils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import thread.ThreadUtils;

/**
 * Hands work to the main thread (post, postDelayed, removeCallbacks, runOnMainThread) or to the
 * background threads of ThreadUtils (execute, runOnWorker, runInNetThread, ...).
 */
public class HandlerUtils {
    /**
     * Built on the main Looper, so anything posted here runs on the main thread even when posted
     * from a worker; post always queues and never runs the task inline.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked read in getWorkLooper sees the thread only after it was built
     * and started.
     */
    private static volatile HandlerThread workThread;

    public static boolean isMainThread() {
        return ThreadUtils.isMainThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postTask(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending runs of this same Runnable instance queued on MAIN_HANDLER by post,
     * postTask or postDelayed.
     */
    public static void removeCallbacks(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void execute(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runTask(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void runInNetThread(Runnable runnable) {
        ThreadUtils.runOnIo(runnable);
    }

    /** One worker thread: tasks run one after another in the order given. */
    public static void runOnSingleWorker(Runnable runnable) {
        ThreadUtils.runSerial(runnable);
    }

    public static Looper getWorkLooper() {
        if (workThread == null) {
            synchronized (HandlerUtils.class) {
                if (workThread == null) {
                    HandlerThread thread = new HandlerThread("handler-utils-work");
                    // Started before it is stored in workThread, so no caller gets a thread whose
                    // Looper can never come up; getLooper then waits until the Looper is ready.
                    thread.start();
                    workThread = thread;
                }
            }
        }
        return workThread.getLooper();
    }
}
