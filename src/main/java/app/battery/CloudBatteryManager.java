/*
 * Computes a power threshold as battery capacity times a ratio chosen by hour of day and recent
 * charging. recordChargeLevel receives battery levels from its callers. At most every five minutes
 * it checks them and, when the device is charging at 90% or more, stores the time in a persisted
 * key-value store. getPowerThreshold reads that time back through hadHighBatteryBefore. Capacity
 * is read once from the power profile and cached on the singleton; a cached 0 or -1 makes the
 * threshold 0.
 */
package app.battery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import battery.BatteryStatusUtil;

import java.util.Calendar;

import battery.CloudSupportApiAdapterNative;
import app.adapter.PowerStateAdapter;
import app.context.GlobalContext;
import utils.CloudLog;
import app.proxy.ActivityManagerProxy;
import kv.store.CachedKvStore;

/**
 * Power threshold is splits into three parts
 * 1. For the early morning, use low ratio 3%
 * 2. Full charge in the past 12 hours or battery level above 90%, use 2x current ratio 10%
 * 3. Otherwise, use current ratio 5%
 *
 */
public class CloudBatteryManager {

    private static final String KEY_LAST_CHARGE_FULL_TIME = "key_last_charge_full_time";
    private static final String PERSIST_SP_NAME = "com.heytap.cloud_persist_pref";
    /**
     * Starts at 0, so the first recordChargeLevel call always performs a check.
     */
    private static long lastChargeCheckTime = 0;
    private static double highBatteryRatio = 0.05;
    private static double lowBatteryRatio = 0.03;
    private static volatile CloudBatteryManager instance = null;
    private double batteryCapacity = 0;
    public static boolean enabled = true;
    /**
     * Evaluated at class load after highBatteryRatio, so it is 0.05 * 2 = 0.10.
     */
    private static double thresholdRatio = highBatteryRatio * 2;

    public static CloudBatteryManager getInstance() {
        if (instance == null) {
            synchronized (CloudBatteryManager.class) {
                if (instance == null) {
                    instance = new CloudBatteryManager();
                }
            }
        }
        return instance;
    }

    private static long getLastFullChargeTime(Context context) {
        return CachedKvStore.getInstance(context, CloudBatteryManager.PERSIST_SP_NAME)
                .getLong(CloudBatteryManager.KEY_LAST_CHARGE_FULL_TIME, 0);
    }

    private boolean hadHighBatteryBefore(Context context) {
        int curBatteryLevel = BatteryStatusUtil.getBatteryLevel();
        CloudLog.debug(TAG, "hadHighBatteryBefore current battery level: " + curBatteryLevel);
        long curTime = System.currentTimeMillis();
        long lastFullChargeTime = getLastFullChargeTime(context);
        CloudLog.info(TAG, "curTime: " + curTime + " lastHighBatteryTime: "
                + lastFullChargeTime);

        // 12 * 3600 * 1000 is 43,200,000 ms (12 hours), which fits in an int. With no stored time
        // the default 0 makes the difference huge, so only a level above 90 can make this true.
        boolean result = curTime - lastFullChargeTime < 12 * 3600 * 1000
                || curBatteryLevel > 90;
        CloudLog.debug(TAG, "hadHighBatteryBefore result: " + result);
        return result;
    }

    private static final String TAG = "CloudBatteryManager";

    /**
     * Checked at most every 5 min.
     * Record the time when charging and the current power level is at least 90%.
     *
     * @param curLevel The current power level.
     */
    public static void recordChargeLevel(int curLevel) {
        if (!enabled) {
            return;
        }
        // 300000 ms is five minutes; calls inside that window return without checking or
        // recording.
        if (System.currentTimeMillis() - lastChargeCheckTime > 300000) {
            lastChargeCheckTime = System.currentTimeMillis();
            boolean isCharging = PowerStateAdapter.isCharging();
            CloudLog.debug(TAG, "power level cur: "
                    + curLevel
                    + " isCharging: " + isCharging);
            // start record
            if (isCharging && curLevel >= 90) {
                CloudLog.debug(TAG, "power is meet the condition , record time");
                // Stores the current wall-clock time, not the level; that time later decides
                // whether the 12-hour window in hadHighBatteryBefore applies.
                saveLastFullChargeTime(GlobalContext.getContext());
            }
        }
    }

    private static void saveLastFullChargeTime(Context context) {
        CachedKvStore.getInstance(context, CloudBatteryManager.PERSIST_SP_NAME)
                .putLong(KEY_LAST_CHARGE_FULL_TIME, System.currentTimeMillis());
    }

    @TargetApi(Build.VERSION_CODES.P)
    public double getBatteryCapacityApi28(Context context) {
        return CloudSupportApiAdapterNative.getAppPowerUse(context, null);
    }

    public double getBatteryCapacity(Context context) {
        // 0 means the capacity has not been read yet. A rejected value is cached as -1 and never
        // re-read, so the proxy is queried again only after an exception has left the value at 0.
        if (batteryCapacity == 0) {
            try {
                batteryCapacity = ActivityManagerProxy.instance.getPowerProfileCapacity();
                // a capacity below 2000 is treated as invalid
                if (batteryCapacity < 2000) {
                    batteryCapacity = -1;
                }
            } catch (Exception e) {
                CloudLog.error(TAG, "get PowerProfile error: " + e.getMessage());
            }
        }
        CloudLog.debug(TAG, "getBatteryCapacity value: " + batteryCapacity);
        return batteryCapacity;
    }

    /**
     * Return the power threshold.
     *
     * @param context The processing context.
     * @return The power threshold, or 0 if the battery capacity is unknown.
     */
    public double getPowerThreshold(Context context) {
        double batteryCapacity = CloudBatteryManager.getInstance().getBatteryCapacity(context);
        if (batteryCapacity == 0 || batteryCapacity == -1) {
            return 0;
        }
        Calendar current = Calendar.getInstance();
        int curHour = current.get(Calendar.HOUR_OF_DAY);
        CloudLog.debug(TAG, "cur time hour: " + curHour);
        double ratio;
        // Only hours 1 through 5 take the low ratio; hour 0 goes to the other branch.
        if (curHour > 0 && curHour < 6) {
            ratio = lowBatteryRatio;
        } else {
            ratio = hadHighBatteryBefore(context) ? thresholdRatio : highBatteryRatio;
        }
        // Example with capacity 4000: at 3 o'clock 4000 * 0.03 = 120, after a recent full charge
        // 4000 * 0.10 = 400, otherwise 4000 * 0.05 = 200.
        double powerThreshold = batteryCapacity * ratio;
        CloudLog.debug(TAG, "getPowerThreshold value: " + powerThreshold);
        return powerThreshold;
    }
}
