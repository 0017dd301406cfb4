/*
 * Static facade that forwards device queries to one DefaultDeviceInfoSource created at class load,
 * plus a device tag read from ActivityManagerProxy.
 */
package app.device;

import android.content.Context;

import app.proxy.ActivityManagerProxy;

/**
 * 设备信息
 */
public class DeviceInfoProvider {

    private static final DeviceInfoSource source = new DefaultDeviceInfoSource();

    /**
     * 获取失败时返回空字符串
     */
    public static String getSafeDeviceTag() {
        String userId = "";
        try {
            // Appending to "" turns a null tag into the text "null"; any Throwable from the proxy
            // leaves the result "".
            userId += ActivityManagerProxy.instance.getSafeDeviceTag();
        } catch (Throwable ignored) {
        }
        return userId;
    }

    public static String getRegion(Context context) {
        return source.getRegion(context);
    }

    public static String getDeviceName(Context context) {
        return source.getDeviceName(context);
    }

    public static String getVersionName(Context context) {
        // Returns the ROM version from the source, not the app's version name.
        return source.getRomVersion(context);
    }

    public static String getOtaVersion(Context context) {
        return source.getOtaVersion(context);
    }

    /**
     * The Android release the device runs.
     */
    public static String getOSVersion(Context context) {
        // The context argument is not used.
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getRegionMark() {
        return source.getRegionMark();
    }
}
