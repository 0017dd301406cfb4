/*
 * Asks the system status bar manager, through reflection, whether the top window is fullscreen.
 * isTopScreenFull first looks up the top activity's package and answers false for system apps.
 * Otherwise invokeTopScreenFullscreen loads one of two status bar manager classes, caches it,
 * builds an instance and calls getTopIsFullscreen on it.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.util.Log;

import app.device.DeviceFeatureUtils;
import utils.CloudLog;

import java.lang.reflect.Method;

/**
 * top screen.
 */
public class TopScreenUtils {

    private static final String TAG = "TopScreenUtils";

    /**
     * Cached for later calls once either class is found; if both lookups fail it stays null and
     * the next call tries again.
     */
    private static Class<?> statusBarManagerClass;

    public static boolean invokeTopScreenFullscreen(Context context) {
        if (context == null) {
            CloudLog.error(TAG, "getBooleanInvokeMethod failed. param exception. return default = " + false);
            return false;
        }
        boolean result = false;
        // When DeviceFeatureUtils.isFlagSet returns true, no reflection happens and false is
        // returned.
        if (!DeviceFeatureUtils.isFlagSet()) {
            try {
                if (statusBarManagerClass == null) {
                    try {
                        statusBarManagerClass = Class.forName("android.app.OplusStatusBarManager");
                    } catch (ClassNotFoundException e) {
                        Log.d(TAG, "OplusStatusBarManager ClassNotFoundException");
                        // If this second class is also missing, its ClassNotFoundException reaches
                        // the outer catch and the result stays false.
                        statusBarManagerClass = Class.forName("android.app.ColorStatusBarManager");
                    }
                }
                Object obj = statusBarManagerClass.getConstructor().newInstance();
                Method method = statusBarManagerClass.getMethod("getTopIsFullscreen");
                method.setAccessible(true);
                // A null return fails when unboxed; the catch takes it and the result stays false.
                result = (Boolean) method.invoke(obj);
            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            } finally {
                Log.d(TAG, "getTopScreenIsFull= " + result);
            }
        }

        return result;
    }

    /**
     * topScreenIsFull.
     *
     * @param context Context arg.
     * @return boolean.
     */
    public static boolean isTopScreenFull(Context context) {
        String topPackage = ActivityUtils.getTopActivityPackage(context);
        CloudLog.debug(TAG, "topScreenIsFull top : " + topPackage);
        if (AppUtils.isSystemApp(context, topPackage)) {
            return false;
        }
        return invokeTopScreenFullscreen(context);
    }
}
