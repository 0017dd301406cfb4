/*
 * Gathers app, build and device details, caching several in static fields so repeated calls skip
 * PackageManager and property reads. Each cache is checked with TextUtils.isEmpty, so an empty
 * result is looked up again on the next call. getDeviceRegionMark and getRegionMark walk an
 * ordered list of sources, map "OC" to "CN", fall back by AppUtils.isFeatureEnabled, and
 * upper-case the result; getDeviceName relies on getSecureDeviceName, which tries settings, then
 * market-name properties, then Build.MODEL.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

import utils.CloudLog;
import app.proxy.ActivityManagerProxy;
import app.proxy.SystemPropsProxy;
import system.SystemPropertiesGet;
import com.heytap.cloud.commonbase.utils.AppUtils;

/**
 * 设备信息
 */
public class DeviceInfoHelper {
    private static final String TAG = "b";
    private static String cachedVersionCode;
    private static String cachedVersionName;
    private static String cachedRegion;
    private static String cachedSystemVersion;
    private static String cachedOtaVersion;
    /**
     * Starts empty rather than null, which the isEmpty check treats the same, so the first call
     * always computes.
     */
    private static String cachedRegionMark = "";

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionCode(Context context) {
        if (!TextUtils.isEmpty(cachedVersionCode)) {
            return cachedVersionCode;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // From Android P the long version code is used; older releases read the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cachedVersionCode = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                cachedVersionCode = String.valueOf(packageInfo.versionCode);
            }
            return cachedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", which is non-empty and
            // so stays cached.
            cachedVersionName = String.valueOf(packageInfo.versionName);
            return cachedVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        return locale.toLanguageTag();
    }

    public static String getDeviceModelName() {
        // Model name property first, then the model property, then Build.MODEL, matching
        // DefaultDeviceInfoSource.getDeviceName but without its key check.
        String deviceModelName = SystemPropertiesGet.getProperty(SystemPropsProxy.instance.getModelNameProperty());
        if (TextUtils.isEmpty(deviceModelName)) {
            deviceModelName = SystemPropertiesGet.getProperty(SystemPropsProxy.instance.getModelProperty());
        }
        if (TextUtils.isEmpty(deviceModelName)) {
            deviceModelName = Build.MODEL;
        }
        return deviceModelName;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName(Context context) {
        // A null context returns "" before any settings lookup.
        if (context == null) {
            return "";
        }
        String name = "";
        // getSecureDeviceName supplies the name; an empty result leaves name as "".
        String secureDeviceName = getSecureDeviceName(context);
        if (!TextUtils.isEmpty(secureDeviceName)) {
            name = secureDeviceName;
        }
        CloudLog.info(TAG, "getDeviceName: name = " + name);
        return name;
    }

    public static String getDeviceRegionMark(Context context) {
        String result;
        if (!TextUtils.isEmpty(cachedRegionMark)) {
            return cachedRegionMark;
        }
        // result starts empty, so the first property read below always runs.
        result = "";
        if (TextUtils.isEmpty(result)) {
            result = SystemPropertiesGet.getProperty("ro.oplus.pipeline.region");
            CloudLog.info(TAG, "getDeviceRegionMark in 12.1:" + result);
        }
        //纯净版api
        if (TextUtils.isEmpty(result)) {
            result = SystemPropertiesGet.getProperty("ro.vendor.oplus.regionmark");
            CloudLog.info(TAG, "getDeviceRegionMark in pure:" + result);
        }
        if (TextUtils.isEmpty(result)) {
            result = SystemPropertiesGet.getProperty(SystemPropsProxy.instance.getRegionMarkProperty());
            CloudLog.info(TAG, "getDeviceRegionMark in notpure:" + result);
        }
        if (TextUtils.isEmpty(result)) {
            result = SystemPropertiesGet.getProperty(SystemPropsProxy.instance.getPersistRegionProperty());
            CloudLog.info(TAG, "getDeviceRegionMark in from getPersistRegionPure:" + result);
        }
        // The configuration locale is consulted only with a non-null context; a locale country
        // such as "in" becomes "IN" after the final upper-casing.
        if (null != context && TextUtils.isEmpty(result)) {
            result = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            CloudLog.info(TAG, "getDeviceRegionMark in settingsLocale.getCountry():" + result);
        }
        if ("OC".equalsIgnoreCase(result)) {
            result = "CN";
        }
        if (TextUtils.isEmpty(result)) {
            // When nothing was found the result is "" if the feature is enabled, else "CN"; an
            // empty result is cached but recomputed on the next call.
            result = AppUtils.isFeatureEnabled() ? "" : "CN";
            CloudLog.info(TAG, "getDeviceRegionMark in all not get so use build flavor:" + result);
        }
        // Upper-cased with Locale.ROOT so the outcome does not depend on the default locale; the
        // log line after it prints the value before upper-casing.
        cachedRegionMark = result.toUpperCase(Locale.ROOT);
        CloudLog.info(TAG, "getDeviceRegionMark in final rerturn:" + result);
        return cachedRegionMark;
    }

    public static String getDeviceType() {
        // "1" when the proxy flag is set, otherwise "2".
        return DeviceFeatureUtils.isFlagSet() ? "1" : "2";
    }

    public static String getOtaVersion() {
        if (!TextUtils.isEmpty(cachedOtaVersion)) {
            return cachedOtaVersion;
        }
        // An empty property is cached but read again on every later call because of the isEmpty
        // check.
        cachedOtaVersion = SystemPropertiesGet.getProperty("ro.build.version.ota");
        return cachedOtaVersion;
    }

    public static String getRegionMark() {
        if (!TextUtils.isEmpty(cachedRegion)) {
            return cachedRegion;
        }

        // 首先获取区域值
        String result = "";
        // Only the persisted region property is read here, unlike getDeviceRegionMark, which tries
        // several sources first.
        if (TextUtils.isEmpty(result)) {
            // 获取当前系统配置的国家地区纯净版
            result = SystemPropertiesGet.getProperty(SystemPropsProxy.instance.getPersistRegionProperty());
            CloudLog.info(TAG, "from getPersistRegionPure:" + result);
        }
        if ("OC".equalsIgnoreCase(result)) {
            result = "CN";
        }
        // Same fallback as getDeviceRegionMark: "" with the feature enabled, "CN" otherwise.
        if (TextUtils.isEmpty(result)) {
            if (AppUtils.isFeatureEnabled()) {
                result = "";
            } else {
                result = "CN";
            }
            CloudLog.info(TAG, "all not get so use build flavor:" + result);
        }
        cachedRegion = result.toUpperCase(Locale.ROOT);
        return cachedRegion;
    }

    public static String getPlatformId() {
        return "2";
    }

    private static String getSecureDeviceName(Context context) {
        String deviceName = null;
        // The settings source depends on capability and SDK: revise_device_name then device_name
        // when revision is supported, Global device_name from R, the Secure key from P, and
        // nothing below P.
        if (ActivityManagerProxy.instance.isReviseDeviceNameSupported()) {
            //修改的设备名称key
            deviceName = Settings.Global.getString(context.getContentResolver(), "revise_device_name");
            // TextUtils.isEmpty does not trim, so a whitespace-only revised name skips device_name
            // and then fails the blank check below.
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = Settings.Global.getString(context.getContentResolver(), "device_name");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            CloudLog.debug(TAG, "getSecureDeviceName in is equal or above R");
            deviceName = Settings.Global.getString(context.getContentResolver(), "device_name");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CloudLog.debug(TAG, "getSecureDeviceName in at least isP");
            deviceName = Settings.Secure.getString(context.getContentResolver(), "oppo_device_name");
        }

        // Null, empty and whitespace-only names all count as missing here; for example "  " on R
        // leads to the market-name property and, if that is empty, to Build.MODEL.
        if (null == deviceName || deviceName.length() == 0 || deviceName.trim().isEmpty()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CloudLog.debug(TAG, "getSecureDeviceName name1 in isR");
                    deviceName = SystemPropertiesGet.getPropertyOrDefault("ro.vendor.oplus.market.name", "");
                    if (!TextUtils.isEmpty(deviceName)) {
                        CloudLog.debug(TAG, "getSecureDeviceName from name1");
                        return deviceName;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CloudLog.debug(TAG, "getSecureDeviceName name2 in at least isP");
                    deviceName = SystemPropertiesGet.getPropertyOrDefault("ro.oppo.market.name", "");
                    if (!TextUtils.isEmpty(deviceName)) {
                        CloudLog.debug(TAG, "getSecureDeviceName from name2");
                        return deviceName;
                    }
                }
            } catch (Exception e) {
                // Any exception from the property read is logged, and the code falls through to
                // Build.MODEL.
                CloudLog.debug(TAG, "getSecureDeviceName: e = " + e);
            }
            CloudLog.debug(TAG, "getSecureDeviceName from build model");
            deviceName = Build.MODEL;
        } else {
            CloudLog.debug(TAG, "getSecureDeviceName from Settings");
        }
        return deviceName;
    }

    public static String getRomVersion() {
        if (!TextUtils.isEmpty(cachedSystemVersion)) {
            return cachedSystemVersion;
        }
        cachedSystemVersion = SystemPropertiesGet.getProperty(SystemPropsProxy.instance.getRomVersionProperty());
        // The "V1.0.0" fallback is cached, so the property is not read again once it came back
        // empty.
        if (TextUtils.isEmpty(cachedSystemVersion)) {
            cachedSystemVersion = "V1.0.0";
        }
        return cachedSystemVersion;
    }
}
