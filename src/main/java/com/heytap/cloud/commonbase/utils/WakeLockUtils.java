/*
 * Keeps a static map of partial wake locks keyed by tag, so code can release a lock by its tag
 * alone, away from where it was acquired. init must be called first; until then both acquire
 * methods create nothing and return null, and releasing a tag finds no lock.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.HashMap;

import utils.CloudLog;

public class WakeLockUtils {
    /**
     * Holds the context passed to init; the power service is looked up from it on every acquire.
     */
    private static Context sAppContext;
    private static final HashMap<String, PowerManager.WakeLock> sWakeLocks = new HashMap<>();

    public static void init(Context context) {
        sAppContext = context;
    }

    public static PowerManager.WakeLock acquireWakeLock(String tag) {
        CloudLog.warn("WakeLockUtil", "wakeLock tag:" + tag);
        PowerManager.WakeLock lock = newWakeLockAndAcquire(tag);
        if (lock != null) {
            // Locks are tracked by tag. Acquiring the same tag again replaces the entry and releases
            // the earlier lock, so releaseWakeLock releases the latest lock for that tag.
            PowerManager.WakeLock previous = sWakeLocks.put(tag, lock);
            if (previous != null && previous != lock && previous.isHeld()) {
                try {
                    previous.release();
                } catch (Exception e) {
                    CloudLog.error("WakeLockUtil", e.getMessage());
                }
            }
        }
        return lock;
    }

    private static PowerManager.WakeLock newWakeLockAndAcquire(String tag) {
        PowerManager.WakeLock wakeLock = null;
        if (sAppContext != null) {
            PowerManager powerManager = (PowerManager) sAppContext.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while letting the screen turn off.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            wakeLock.acquire();
        }
        return wakeLock;
    }

    public static PowerManager.WakeLock acquireTimedWakeLock(String tag, int timeout) {
        CloudLog.warn("WakeLockUtil", "wakeLock tag:" + tag);
        PowerManager.WakeLock lock = newTimedWakeLockAndAcquire(tag, timeout);
        if (lock != null) {
            // The new lock replaces any lock stored under this tag. An earlier lock is not
            // released here and stays held until its own timeout ends it.
            sWakeLocks.put(tag, lock);
        }
        return lock;
    }

    private static PowerManager.WakeLock newTimedWakeLockAndAcquire(String tag, int timeout) {
        PowerManager.WakeLock wakeLock = null;
        if (sAppContext != null) {
            PowerManager powerManager = (PowerManager) sAppContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            // The lock releases itself after timeout milliseconds even if releaseWakeLock is never
            // called for its tag.
            wakeLock.acquire(timeout);
        }
        return wakeLock;
    }

    public static void releaseWakeLock(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The entry is removed before release, so a second release of the same tag finds nothing.
        // Release errors, such as releasing a timed lock that has already expired, are logged
        // rather than thrown.
        PowerManager.WakeLock wakeLock = sWakeLocks.remove(tag);
        CloudLog.warn("WakeLockUtil", "wakeLock release tag:" + tag);
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                CloudLog.error("WakeLockUtil", e.getMessage());
            }
        }
    }
}
