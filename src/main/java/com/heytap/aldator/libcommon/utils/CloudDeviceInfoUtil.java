/*
 * Gathers device, OS and host-app facts for a cloud client: a stored generated device id, Android
 * build fields, vendor system properties, package metadata and a lower-case region code. Most
 * getters keep their first non-empty answer in a static field so later calls skip the lookup,
 * while a null or empty answer is left uncached and looked up again next time. The device id alone
 * uses a lock and a volatile field, so concurrent first calls agree on one id. System properties
 * are read by reflectively calling the static get method of android.os.SystemProperties with keys
 * from OplusSystemProps, and several getters try a second key when the first yields nothing.
 */
package com.heytap.aldator.libcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.aldator.libcommon.provider.CloudSettingsHelper;

import log.AldaTorLogUtil;

import java.util.Locale;
import java.util.UUID;

import util.ReflectionUtils;

import nordezo.OplusSystemProps;

@Keep
public class CloudDeviceInfoUtil {
    /**
     * Package looked up by isCloudAppInstall and isCloudAppDisabled.
     */
    public static final String CLOUD_PACKAGE_NAME = "com.heytap.cloud";
    public static final String CONTRY_CODE_CN = "cn";
    private static final String TAG = CloudDeviceInfoUtil.class.getSimpleName();
    /**
     * Settings key under which the generated device id is kept on releases newer than Android P.
     */
    public static final String KEY_CK_HEADER_DEVICE_ID = "key_server_request_header_device_id";
    /**
     * Region value that getDeviceRegionMark rewrites to CONTRY_CODE_CN, compared ignoring case.
     */
    private static final String CONTRY_CODE_OC = "OC";
    /**
     * Class name handed to ReflectionUtils.invokeStatic for every system property read.
     */
    public static final String PHONE_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private static String ROM_DISPLAY_ID;
    private static String ROM_DISPLAY_OTA;
    private static String OS_ROM_VERSION;
    private static String OS_OTA_VERSION;
    private static String APP_PACKAGE_NAME;
    private static String APP_NAME;
    private static String APP_VERSION_CODE;
    private static String APP_VERSION_NAME;
    /**
     * Starts as "" rather than null; getDeviceRegionMark treats both as not yet resolved.
     */
    private static String REGION = "";
    private static String DEVICE_NAME;
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees the complete
     * string.
     */
    private static volatile String deviceIdRecord;

    /**
     * Double-checked locking: the outer check skips the lock once an id exists, and the inner
     * check stops a thread that waited on the lock from creating a second id after another thread
     * stored one. A stored id is reused; otherwise a new one is created and persisted before it is
     * published. The id is logged on every call.
     */
    public static String getDeviceId(Context context) {
        if (deviceIdRecord == null) {
            synchronized (CloudDeviceInfoUtil.class) {
                if (deviceIdRecord == null) {
                    String deviceId = getDeviceIdFromLocal(context);
                    // True when the stored value is null or empty, which also covers a first run
                    // with nothing stored.
                    if (!(deviceId != null && !deviceId.isEmpty())) {
                        deviceId = createDeviceId();
                        // Persisting before publishing means later launches read back this id
                        // instead of generating a different one.
                        setDeviceIdToLocal(context, deviceId);
                        AldaTorLogUtil.logWarn(TAG, "set deviceId success, deviceId: " + deviceId);
                    }
                    deviceIdRecord = deviceId;
                }
            }
        }

        AldaTorLogUtil.logInfo(TAG, "deviceId: " + deviceIdRecord);
        return deviceIdRecord;
    }

    private static String createDeviceId() {
        // The UUID's 32 hex digits with dashes removed follow the prefix, so every id is 38
        // characters long.
        return "Ocloud" + UUID.randomUUID().toString().replace("-", "");
    }

    private static String getDeviceIdFromLocal(Context context) {
        // Storage is chosen by SDK level: above P the settings helper, at P and below the
        // cross-process preferences manager. setDeviceIdToLocal applies the same test, so a stored
        // id is read back from where it was written.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                ? CloudSettingsHelper.getString(context, KEY_CK_HEADER_DEVICE_ID)
                : CloudAcrossProcSpMgr.getInstance().getDeviceId();
    }

    private static void setDeviceIdToLocal(Context context, String deviceId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            CloudSettingsHelper.putString(context, KEY_CK_HEADER_DEVICE_ID, deviceId);
        } else {
            CloudAcrossProcSpMgr.getInstance().setDeviceId(deviceId);
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Tries the rom-version key with argument true, then with false; if both come back empty the
     * empty or null result is returned and looked up again on the next call.
     */
    public static String getOsRomVersion() {
        if (!android.text.TextUtils.isEmpty(OS_ROM_VERSION)) {
            return OS_ROM_VERSION;
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            // The cast assumes the reflective call yields a String or null.
            String propertyString = OplusSystemProps.getRomVersionProp(true);
            OS_ROM_VERSION = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propertyString});
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            String propertyString = OplusSystemProps.getRomVersionProp(false);
            OS_ROM_VERSION = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propertyString});
        }
        return OS_ROM_VERSION;
    }

    /**
     * Only one key is read, with no fallback; an empty answer is re-read on the next call.
     */
    public static String getOsOtaVersion() {
        if (!android.text.TextUtils.isEmpty(OS_OTA_VERSION)) {
            return OS_OTA_VERSION;
        }
        String propertyString = OplusSystemProps.getOtaVersionProp();
        OS_OTA_VERSION = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propertyString});
        return OS_OTA_VERSION;
    }

    public static boolean isOsPure() {
        return OplusSystemProps.isOplusOs();
    }

    /**
     * Reads one display-id key and caches it once non-empty.
     */
    public static String getRomDisplayId() {
        if (!android.text.TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            return ROM_DISPLAY_ID;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            String propertyString = OplusSystemProps.getDisplayIdProp();
            ROM_DISPLAY_ID = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propertyString});
        }
        return ROM_DISPLAY_ID;
    }

    public static String getRomDisplayOTA() {
        if (!android.text.TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            return ROM_DISPLAY_OTA;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            String propertyString = OplusSystemProps.getDisplayOtaProp();
            ROM_DISPLAY_OTA = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{propertyString});
        }
        return ROM_DISPLAY_OTA;
    }

    /**
     * Takes the package name from the application context and caches it, so a different context
     * passed later has no effect on the result.
     */
    public static String getIntegratedAppPackagename(Context mContext) {
        if (!android.text.TextUtils.isEmpty(APP_PACKAGE_NAME)) {
            return APP_PACKAGE_NAME;
        }
        return APP_PACKAGE_NAME = mContext.getApplicationContext().getApplicationInfo().packageName;
    }

    /**
     * Returns true only when the package resolves, is flagged as a system app and has enabled set
     * to false. Example: a system app with enabled false gives !(false || false) = true; any
     * non-system app gives false whatever its state. A missing package or an empty name also
     * yields false. MATCH_DISABLED_COMPONENTS lets a disabled package still resolve instead of
     * throwing NameNotFoundException.
     */
    private static boolean isAppDisabled(Context context, String packageName) {
        boolean isAppDisEnable = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS);
                // a system app that is not enabled counts as disabled
                isAppDisEnable = !(info.enabled || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
                AldaTorLogUtil.logInfo(TAG, "isAppDisEnable packageName = " + packageName + ", isAppDisEnable:" + isAppDisEnable);
            } catch (PackageManager.NameNotFoundException e) {
                AldaTorLogUtil.logError(TAG, "isAppDisEnable packageName = " + packageName + ",NameNotFoundException");
            }
        }
        return isAppDisEnable;
    }

    public static boolean isCloudAppDisabled(Context context) {
        return isAppDisabled(context, CLOUD_PACKAGE_NAME);
    }

    /**
     * Any exception from the lookup, not just NameNotFoundException, is reported as not installed.
     */
    public static boolean isCloudAppInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(CLOUD_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "isCloudAppInstall getPackageInfo exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 获取三方app的app_name
     */
    public static String getIntegratedAppName(Context context) {
        if (!android.text.TextUtils.isEmpty(APP_NAME)) {
            return APP_NAME;
        }
        // Resolves the label resource id through the context and caches the resulting string.
        APP_NAME = context.getString(context.getApplicationInfo().labelRes);
        return APP_NAME;
    }

    /**
     * 获取三方app的version_code
     */
    public static String getIntegrationAppVersionCode(Context context) {
        // On API 28 and above getLongVersionCode is used, which also carries the major version in
        // its upper 32 bits; older releases use the int versionCode. Example: versionCode 205 with
        // no major version gives "205". On NameNotFoundException the stack trace is printed and ""
        // is returned without caching.
        if (!android.text.TextUtils.isEmpty(APP_VERSION_CODE)) {
            return APP_VERSION_CODE;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                APP_VERSION_CODE = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                APP_VERSION_CODE = String.valueOf(packageInfo.versionCode);
            }
            return APP_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取三方app的version_name
     */
    public static String getIntegrationAppVersionName(Context context) {
        if (!android.text.TextUtils.isEmpty(APP_VERSION_NAME)) {
            return APP_VERSION_NAME;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", which is non-empty and
            // therefore cached.
            APP_VERSION_NAME = String.valueOf(packageInfo.versionName);
            return APP_VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Walks a fixed chain of region sources and stops at the first non-empty one: pipeline region,
     * region mark (true then false variant), persisted region (true then false), after-sale region
     * (true then false), and finally the country of the first configured locale.
     */
    public static String getDeviceRegionMark(Context context) {
        if (!TextUtils.isEmpty(REGION)) {
            return REGION;
        }
        // Starts empty, so the first property lookup always runs.
        String region = "";
        String propertyKey = "";
        String defaultValue = "";
        if (TextUtils.isEmpty(region)) {
            propertyKey = OplusSystemProps.getPipelineRegionProp();
            defaultValue = "";
            region = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class, String.class}, new Object[]{propertyKey, defaultValue});
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in 12.1:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            propertyKey = OplusSystemProps.getRegionMarkProp(true);
            defaultValue = "";
            region = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class, String.class}, new Object[]{propertyKey, defaultValue});
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in pure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            propertyKey = OplusSystemProps.getRegionMarkProp(false);
            defaultValue = "";
            region = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class, String.class}, new Object[]{propertyKey, defaultValue});
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in notpure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            propertyKey = OplusSystemProps.getRegionProp(true);
            defaultValue = "";
            region = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class, String.class}, new Object[]{propertyKey, defaultValue});
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in from getPersistRegionPure:" + region);
        }

        if (TextUtils.isEmpty(region)) {
            propertyKey = OplusSystemProps.getRegionProp(false);
            defaultValue = "";
            region = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class, String.class}, new Object[]{propertyKey, defaultValue});
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in getPersistRegionNotPure:" + region);
        }

        if (TextUtils.isEmpty(region)) {
            propertyKey = OplusSystemProps.getAftersaleRegionProp(true);
            defaultValue = "";
            region = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class, String.class}, new Object[]{propertyKey, defaultValue});
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in aftersalePure:" + region);
        }
        if (TextUtils.isEmpty(region)) {
            propertyKey = OplusSystemProps.getAftersaleRegionProp(false);
            defaultValue = "";
            region = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class, String.class}, new Object[]{propertyKey, defaultValue});
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in aftersaleNotPure:" + region);
        }
        // The locale fallback runs only when a context is supplied; with null the code goes
        // straight on to the OC mapping.
        if (context != null && TextUtils.isEmpty(region)) {
            region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in settingsLocale.getCountry():" + region);
        }
        // The OC mapping is applied after every fallback, so whichever source returns "OC" or "oc"
        // ends up as "cn".
        if (CONTRY_CODE_OC.equalsIgnoreCase(region)) {
            region = CONTRY_CODE_CN;
        }

        // Leaves an empty region as ""; that lower-cases to "", REGION stays empty, and the whole
        // chain runs again on the next call.
        if (TextUtils.isEmpty(region)) {
            region = "";
            AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in all not get so use build flavor:" + region);
        }

        // Example: a property value "IN" is stored and returned as "in". toLowerCase uses the
        // default locale.
        REGION = region.toLowerCase();
        // Logs the value before lower-casing, so the log can differ in case from the returned
        // REGION.
        AldaTorLogUtil.logInfo(TAG, "getDeviceRegionMark in final rerturn:" + region);
        return REGION;
    }

    public static String getDeviceLocaleLanguage() {
        // Joins language and country with an underscore, e.g. "en_US"; a locale with no country
        // gives "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static String getDeviceLanguageTag() {
        // Gives a BCP 47 tag with hyphens, e.g. "en-US".
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * 获取CloudKit版本名
     */
    public static String getAldaTorVersionName() {
        // A fixed string, not read from any build or package data.
        return "2.10.8";
    }

    /**
     * 获取设备名称
     *
     * @return String
     */
    public static String getDeviceName() {
        if (!TextUtils.isEmpty(DEVICE_NAME)) {
            return DEVICE_NAME;
        }
        // Reads the market-name key with argument true, then with false if the first read is
        // empty.
        if (TextUtils.isEmpty(DEVICE_NAME)) {
            String propertyKey = OplusSystemProps.getMarketNameProp(true);
            DEVICE_NAME = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class}, new Object[]{propertyKey});
        }
        if (TextUtils.isEmpty(DEVICE_NAME)) {
            String propertyKey = OplusSystemProps.getMarketNameProp(false);
            DEVICE_NAME = (String) ReflectionUtils.invokeStatic(PHONE_SYSTEM_PROPERTIES, "get",
                    new Class[]{String.class}, new Object[]{propertyKey});
        }
        return DEVICE_NAME;
    }

    /**
     * 获取是否是中国区域
     *
     * @return boolean
     */
    public static boolean isCN() {
        // Always false; getDeviceRegionMark is not consulted.
        return false;
    }
}
