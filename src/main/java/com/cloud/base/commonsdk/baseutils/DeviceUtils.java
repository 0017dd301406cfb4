package com.cloud.base.commonsdk.baseutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.UUID;

import app.support.AppContextHolder;
import oplus.bootreg.util.CommonUtils;
import utils.CloudLog;

/**
 * Where the user came from (enter-from, the entry id of a switch page, the referring app), kept
 * for tracking and saved across launches; and facts of the device (kind, ids, region).
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final String PREFS = "device_utils";
    private static final String KEY_ENTER_FROM = "enter_from";
    private static final String KEY_GUID = "guid";
    private static final String CHARSET = "UTF-8";

    private static volatile String enterFrom = "";
    private static volatile String enterId = "";
    private static volatile String referrer = "";

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Loads the saved enter-from when none is set yet in this process. */
    public static void initialize(Context context) {
        if (TextUtils.isEmpty(enterFrom)) {
            enterFrom = prefs(context).getString(KEY_ENTER_FROM, "");
        }
    }

    public static String getEnterFrom() {
        return enterFrom;
    }

    public static void setEnterFrom(String from) {
        enterFrom = from == null ? "" : from;
    }

    public static void saveEnterFrom(String from) {
        setEnterFrom(from);
        prefs(null).edit().putString(KEY_ENTER_FROM, enterFrom).apply();
    }

    /** A package name ("com.example.gallery") stands for the app: its last part ("gallery"). */
    public static String convertPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static String parseEnterFrom(String from) {
        return convertPackage(from);
    }

    public static String parseEnterId(String id) {
        return convertPackage(id);
    }

    public static String encodeEnterFrom(String from) {
        if (from == null) {
            return "";
        }
        try {
            return URLEncoder.encode(from, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return from;
        }
    }

    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLDecoder.decode(value, CHARSET);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** The entry id of a module's switch page is the module's name. */
    public static String getEnterId(String module) {
        return module == null ? "" : module;
    }

    public static void setEnterId(String id) {
        enterId = id == null ? "" : id;
    }

    public static String getCurrentEnterId() {
        return enterId;
    }

    public static void resetEnterId(Context context) {
        enterId = "";
    }

    /** Keeps the package of the app that started the activity. */
    public static void recordReferrer(Activity activity) {
        Uri uri = activity == null ? null : activity.getReferrer();
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            referrer = uri.getHost();
        }
    }

    public static String getReferrer() {
        return referrer;
    }

    public static void reportLaunch(Activity activity) {
        recordReferrer(activity);
        CloudLog.i(TAG, "launch " + (activity == null ? "" : activity.getClass().getSimpleName())
                + ", referrer=" + referrer + ", enterFrom=" + enterFrom);
    }

    public static String getDeviceId() {
        return DeviceInfoUtils.getImei(null);
    }

    public static String getImei(Context context) {
        return DeviceInfoUtils.getImei(context);
    }

    /** An id made once for this install and kept. */
    public static synchronized String getGUID(Context context) {
        SharedPreferences sp = prefs(context);
        String guid = sp.getString(KEY_GUID, null);
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    public static String getRegionCode() {
        return DeviceInfoUtils.getLocation();
    }

    public static boolean isContactSupported(Context context) {
        return context.getPackageManager().resolveContentProvider(ContactsContract.AUTHORITY, 0) != null;
    }

    /** A phone without mobile data: it syncs over wifi only. */
    public static boolean supportsWifiOnly(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isTablet() {
        return DeviceInfoUtils.isTablet();
    }

    public static boolean isTabletDevice() {
        return isTablet();
    }

    public static boolean isPad() {
        return isTablet();
    }

    /** Large-screen devices get the extra features of the large layouts. */
    public static boolean isFeatureDevice() {
        return isTablet();
    }

    /** The other brand's phones, which get their own menus. */
    public static boolean isOp9() {
        return "oneplus".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOp9Device() {
        return isOp9();
    }

    public static boolean isRestricted() {
        return CommonUtils.isRestricted();
    }
}
