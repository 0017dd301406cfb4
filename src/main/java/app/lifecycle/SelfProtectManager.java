/*
 * Keeps process protection active while any named protect type is held. startProtect adds a type
 * and asks DeepSleepManager to start traffic. It also requests stage protection through a proxy
 * when none is active or the current one is 50 minutes old. removeProtect drops a type; when none
 * remain it removes the protection, stops traffic and releases the sync wake lock. All list
 * changes run under one static lock. Without the protect system feature the list stays null and
 * both methods do nothing.
 */
package app.lifecycle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.cloud.commonbase.utils.WakeLockUtils;

import java.util.ArrayList;

import utils.CloudLog;
import app.proxy.PackageStatsProxy;
import app.proxy.SystemPropsProxy;

/**
 * Self protect manager class.
 *
 */
public class SelfProtectManager {

    private static final String TAG = "SelfProtectManager";
    private static final long TIME_HOUR_MS = 3600000L;
    /**
     * 3,000,000 ms is 50 minutes, shorter than the one-hour TIME_HOUR_MS passed with each request,
     * so a startProtect call after 50 minutes requests protection again.
     */
    private static final long PROTECT_BASE_TIME_MS = 3000000L;
    private static final String PROTECT_FEATURE = SystemPropsProxy.instance.getProtectFeatureName();
    private static volatile SelfProtectManager instance = null;
    /**
     * Guards typeList, hasStartProtect and protectStartTime in both startProtect and
     * removeProtect.
     */
    private static Object lock = new Object();
    private volatile boolean hasStartProtect;
    private ArrayList<String> typeList;
    private long protectStartTime;
    private Context context;

    private boolean isProtectTimeExpired() {
        // elapsedRealtime is unaffected by wall-clock changes. Example: protection started at
        // 1,000,000 and checked at 4,200,000 gives 3,200,000, which is at least the base, so it
        // counts as expired. Checked at 3,500,000 it gives 2,500,000 and does not.
        long protectDuration = SystemClock.elapsedRealtime() - protectStartTime;
        if (protectDuration < PROTECT_BASE_TIME_MS) {
            return false;
        }
        CloudLog.info(TAG, "checkCanUpdateProtectTime, hasProtectDuration is "
                + protectDuration
                + ", it is more than " + PROTECT_BASE_TIME_MS);
        return true;
    }

    private SelfProtectManager(Context context) {
        this.context = context;
        if (isSelfProtectSupported(context)) {
            typeList = new ArrayList<>();
        }
    }

    public static SelfProtectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SelfProtectManager.class) {
                if (instance == null) {
                    // The application context is kept, and only the first caller's context is ever
                    // used.
                    instance = new SelfProtectManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private boolean isSelfProtectSupported(Context context) {
        if (context == null) {
            CloudLog.error(TAG, "isSelfProtectSupport, context is null!");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            CloudLog.error(TAG, "isSelfProtectSupport, cannot get packageManager!");
            return false;
        }
        boolean result = pm.hasSystemFeature(PROTECT_FEATURE);
        CloudLog.info(TAG, "isSelfProtectSupport had protect feature ? " + result);
        return result;
    }

    public boolean hasProtectTypes() {
        return typeList != null && !typeList.isEmpty();
    }

    /**
     * Remove protect of app's process.
     *
     * @param type The type of protect operation.
     */
    public void removeProtect(@NonNull String type) {
        synchronized (lock) {
            if (typeList == null) {
                return;
            }
            boolean removed = typeList.remove(type);
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "removeProtect type = "
                        + type + ", mTypeList.size() = "
                        + typeList.size() + ", mHasStartProtect = "
                        + hasStartProtect);
            }
            // Protection is removed only after the last type is gone and only if it had been
            // started. Clearing hasStartProtect makes the next startProtect request it afresh.
            if (hasStartProtect && typeList.size() == 0) {
                PackageStatsProxy.instance.removeStageProtectInfo(context.getPackageName());
                hasStartProtect = false;
                protectStartTime = 0;
                CloudLog.info(TAG, "removeProtect, really removeStageProtectInfo");
            }
            // The traffic stop is sent only when this call removed the final type, so removing an
            // absent type from an empty list sends nothing.
            if (removed && typeList.size() == 0) {
                DeepSleepManager.getInstance().stopUseTraffic(context);
            }
            // Runs whenever the list is empty, even if this call removed nothing.
            if (!hasProtectTypes()) {
                WakeLockUtils.releaseWakeLock("SyncAlarmManager");
            }
        }
    }

    /**
     * For app, we should start protect only .
     *
     * @param type The type of protect operate.
     */
    public void startProtect(@NonNull String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        synchronized (lock) {
            if (typeList == null) {
                return;
            }
            // Duplicates are ignored, so one removeProtect releases a type however many times it
            // was started.
            if (!typeList.contains(type)) {
                typeList.add(type);
            }
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "startProtect type = "
                        + type + ", mTypeList.size() = "
                        + typeList.size() + ", mHasStartProtect = "
                        + hasStartProtect);
            }
            // If addStageProtectInfo throws, the flag and start time stay as they were, so the
            // next startProtect tries again; the traffic start below still happens.
            if (!hasStartProtect || isProtectTimeExpired()) {
                try {
                    PackageStatsProxy.instance.addStageProtectInfo(context.getPackageName(),
                            TIME_HOUR_MS);
                    hasStartProtect = true;
                    protectStartTime = SystemClock.elapsedRealtime();
                    CloudLog.info(TAG, "startProtect addStageProtectInfo ------");
                } catch (Exception e) {
                    CloudLog.error(TAG, "startProtect, really addStageProtectInfo , error = " + e);
                }
            }
            DeepSleepManager.getInstance().startUseTraffic(context);
        }
    }
}
