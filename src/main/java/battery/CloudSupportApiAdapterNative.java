/*
 * Measures this app's own battery drain for its uid. On Android R and later an activity-manager
 * proxy supplies the value directly. On older releases the hidden BatteryStatsHelper is driven by
 * reflection: create, then refreshStats with the since-charged stat type and the all-users handle,
 * then getUsageList. That list is scanned for the BatterySipper with a matching uid, whose
 * totalPowerMah is read. Any failure leaves 0.0. The result goes to the optional callback and is
 * returned, except when refreshStats or getUsageList fail, which return 0.0 early without calling
 * back.
 */
package battery;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.oplus.wrapper.os.BatteryStats;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.proxy.ActivityManagerProxy;
import com.heytap.cloud.pure.util.BuildVersionUtils;
import utils.CloudLog;

public class CloudSupportApiAdapterNative {
    /**
     * Holds the last value found by the reflective path.
     */
    private static double lastPowerUse;
    /**
     * Set once the STATS_SINCE_CHARGED lookup fails, so later calls skip that lookup and pass stat
     * type 0.
     */
    private static boolean statsFieldMissing;

    public static double getAppPowerUse(Context context, @Nullable PowerUseCallback powerUseCallback) {
        int myUid = android.os.Process.myUid();
        CloudLog.debug("CloudSupportApiAdapterNative", "getAppPowerUse myUid: " + myUid);
        double powerUse = 0.0;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                powerUse = ActivityManagerProxy.instance.getPowerUse(myUid);
            } else {
                Class<?> batteryStatsHelperCls = Class.forName("com.android.internal.os.BatteryStatsHelper");
                Constructor<?> constructor = batteryStatsHelperCls.getConstructor(Context.class);
                Object batteryStatsHelperObj = constructor.newInstance(context);

                Method createMethod = batteryStatsHelperCls.getDeclaredMethod("create", Bundle.class);
                createMethod.setAccessible(true);
                // The null is wrapped in an Object array so it reaches create as a single null
                // Bundle argument rather than as a null argument array.
                createMethod.invoke(batteryStatsHelperObj, new Object[]{null});

                int userId;
                // The version check selects a wrapper constant where one exists; otherwise
                // USER_ALL is read from the hidden UserHandle field.
                if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
                    userId = com.oplus.wrapper.os.UserHandle.USER_ALL;
                } else {
                    Field userHandleAllField = android.os.UserHandle.class.getDeclaredField("USER_ALL");
                    userId = userHandleAllField.getInt(android.os.UserHandle.class);
                }
                // A stat type of 0 is passed whenever the since-charged constant cannot be read.
                int statType = 0;
                if(!statsFieldMissing) {
                    try {
                        if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
                            statType = BatteryStats.STATS_SINCE_CHARGED;
                        } else {
                            Class<?> batteryStatsCls = Class.forName("android.os.BatteryStats");
                            Field statsFieldItem = batteryStatsCls.getDeclaredField("STATS_SINCE_CHARGED");
                            statsFieldItem.setAccessible(true);
                            statType = statsFieldItem.getInt(batteryStatsCls);
                        }
                    } catch (Exception e) {
                        CloudLog.error("CloudSupportApiAdapterNative", "BatteryStats STATS_SINCE_CHARGED field can not found.");
                        statsFieldMissing = true;
                    }
                }
                CloudLog.debug("CloudSupportApiAdapterNative", "statusType: " + statType + " userHandle: " + userId);

                try {
                    // refreshStats must run after create and before getUsageList, because the
                    // usage list is only read after this call.
                    Method refreshMethod = batteryStatsHelperCls.getDeclaredMethod("refreshStats", new Class[]{int.class, int.class});
                    createMethod.setAccessible(true);
                    refreshMethod.invoke(batteryStatsHelperObj, statType, userId);
                } catch (Exception e) {
                    CloudLog.error("CloudSupportApiAdapterNative", "invoke BatteryStatsHelper.refreshStats failed by : " + e.getMessage());
                    e.printStackTrace();
                    // This early return skips the callback at the end of the method.
                    return 0.0;
                }
                Method getUsageListMethod;
                Object usageObject = null;
                try {
                    getUsageListMethod = batteryStatsHelperCls.getDeclaredMethod("getUsageList");
                    getUsageListMethod.setAccessible(true);
                    usageObject = getUsageListMethod.invoke(batteryStatsHelperObj);
                } catch (Exception e) {
                    CloudLog.error("CloudSupportApiAdapterNative", "invoke BatteryStatsHelper.getUsageList failed by : " + e.getMessage());
                    return 0.0;
                }
                // This is an exact class match, so any other List implementation is logged as a
                // reflection failure and powerUse stays 0.0.
                if (usageObject != null && usageObject.getClass() == ArrayList.class) {
                    ArrayList<Object> usageList = (ArrayList<Object>) usageObject;
                    int length = usageList.size();
                    if (length != 0) {
                        CloudLog.debug("CloudSupportApiAdapterNative", "usageList size : " + length);
                        Class<?> batterySipperCls = Class.forName("com.android.internal.os.BatterySipper");
                        // The scan stops at the first sipper whose uid matches; if no sipper
                        // matches, powerUse stays 0.0.
                        for (int i = 0; i < length; i++) {
                            Object batterySipper = usageList.get(i);
                            Method getUidMethod = batterySipperCls.getDeclaredMethod("getUid");
                            getUidMethod.setAccessible(true);

                            int otherUid = (Integer) getUidMethod.invoke(batterySipper);
                            CloudLog.debug("CloudSupportApiAdapterNative", "getOtherUid: " + otherUid);
                            if (otherUid == myUid) {
                                Field totalPowerMahField = batterySipperCls.getDeclaredField("totalPowerMah");
                                totalPowerMahField.setAccessible(true);
                                // The cast expects a boxed Double. A different field type throws
                                // before the assignment, so the outer catch leaves powerUse at
                                // 0.0.
                                powerUse = (Double) totalPowerMahField.get(batterySipper);
                                lastPowerUse = powerUse;
                                break;
                            }
                        }
                    } else {
                        CloudLog.error("CloudSupportApiAdapterNative", "getAppPowerUse failed by size 0.");
                    }
                } else {
                    CloudLog.error("CloudSupportApiAdapterNative", "getUsageList reflect failed");
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers linkage and reflection errors raised when the hidden
            // classes or members are absent.
            CloudLog.error("CloudSupportApiAdapterNative", "getAppPowerUse error: " + e.getMessage());
        }
        CloudLog.debug("CloudSupportApiAdapterNative", "getAppPowerUse value: " + powerUse);
        // The callback receives the same value that is returned, including 0.0 after a caught
        // failure.
        if (powerUseCallback != null) {
            powerUseCallback.onPowerUse(powerUse);
        }
        return powerUse;
    }

    public interface PowerUseCallback {
        void onPowerUse(double powerUse);
    }
}
