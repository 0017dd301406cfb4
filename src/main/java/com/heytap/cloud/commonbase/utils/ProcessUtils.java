package com.heytap.cloud.commonbase.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import app.context.GlobalContext;

/**
 * The current process's name, and stopping the app's own process.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        Context context = GlobalContext.getContext();
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * Stops the given package: this app's own package ends this process (at once when killNow,
     * else after the caller's work on this thread returns); another package's background
     * processes are killed.
     */
    public static void forceStop(boolean killNow, String packageName) {
        Context context = GlobalContext.getContext();
        if (context != null && !context.getPackageName().equals(packageName)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.killBackgroundProcesses(packageName);
            }
            return;
        }
        if (killNow) {
            Process.killProcess(Process.myPid());
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> Process.killProcess(Process.myPid()));
        }
    }
}
