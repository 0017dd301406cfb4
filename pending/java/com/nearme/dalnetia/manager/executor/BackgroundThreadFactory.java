/*
 * Creates named non-daemon threads that lower themselves to Android background priority before
 * running their task. The class extends AtomicLong and uses itself as the thread counter, so
 * thread numbers start at 1 for each factory instance and never repeat within it.
 */
package com.nearme.dalnetia.manager.executor;

import android.os.Process;

import androidx.annotation.NonNull;

import com.nearme.dalnetia.util.DalneTiaTextUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 后台异步线程工厂
 */

public final class BackgroundThreadFactory extends AtomicLong implements ThreadFactory {

    private final ThreadGroup group;
    private final String prefix;

    public BackgroundThreadFactory(String tag) {
        final SecurityManager sm = System.getSecurityManager();
        prefix = "NewsTask" + DalneTiaTextUtil.nullToEmpty(tag) + "-";
        // Uses the security manager's thread group when one is installed; otherwise uses the group
        // of the thread building the factory.
        group = sm != null ?
                sm.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        long num = incrementAndGet();
        // Numbers below 10 are zero-padded: with tag "_DalneTia" the third thread is
        // "NewsTask_DalneTia-03", and the twelfth is "NewsTask_DalneTia-12".
        String name = (num < 10 ? (prefix + "0" + num) : (prefix + num));
        // A stack size of 0 leaves the VM default.
        Thread t = new Thread(group, new BackgroundRunnable(r), name, 0);
        t.setDaemon(false);
        return t;
    }

    private static final class BackgroundRunnable implements Runnable {

        private final Runnable mDelegate;

        BackgroundRunnable(@NonNull Runnable delegate) {
            mDelegate = delegate;
        }

        @Override
        public final void run() {
            try {
                // Runs inside the new thread because the one-argument setThreadPriority changes
                // the calling thread. A failure is ignored so the task still runs.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Throwable ignored) {
            }
            mDelegate.run();
        }
    }
}
