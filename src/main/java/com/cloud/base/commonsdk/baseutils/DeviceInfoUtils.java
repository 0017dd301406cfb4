package com.cloud.base.commonsdk.baseutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import java.util.Locale;

import app.support.AppContextHolder;
import app.util2.SystemProperties2;

/**
 * Facts of the phone that go into request headers: model, Android version, app version,
 * language and region, and the phone's id (the hardware ids are closed to apps, so the id is the
 * phone's ANDROID_ID for this app).
 */
public class DeviceInfoUtils {
    private static final String REGION_PROPERTY = "ro.vendor.oplus.regionmark";
    private static final String SERIAL_PROPERTY = "ro.serialno";
    private static final int TABLET_MIN_WIDTH_DP = 600;

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's version code. */
    public static String getAppVersion(Context context) {
        return String.valueOf(ThirdAppInfoHelper.getLocalVersionCode(context));
    }

    /** The app's version name. */
    public static String getVersion(Context context) {
        return ThirdAppInfoHelper.getCloudVersionName(context);
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    public static String getDeviceSn(Context context) {
        String serial = SystemProperties2.readProperty(SERIAL_PROPERTY);
        return TextUtils.isEmpty(serial) ? getImei(context) : serial;
    }

    public static String getDeviceSn(String accountId) {
        return getDeviceSn((Context) null);
    }

    public static String getLangTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The phone's region: its region mark, else the country of the default locale. */
    public static String getLocation() {
        String region = SystemProperties2.readProperty(REGION_PROPERTY);
        return TextUtils.isEmpty(region) ? Locale.getDefault().getCountry() : region;
    }

    public static boolean isTablet() {
        return AppContextHolder.getContext().getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }
}
