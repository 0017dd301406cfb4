/*
 * Typed getters and setters over fixed keys, plus generic ones for any key, all read and write one
 * private SharedPreferences file. Every write goes through apply(), so it shows in memory at once
 * and reaches disk later. When a key is absent, the getters return "", 0 or the caller's default.
 */
package com.cloud.base.commonsdk.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/** Backup settings kept in the app's own preferences file: restore progress, tips, transfer limits. */
public final class BackupSpUtils {

    private static final String SP_NAME = "cloud_backup_sp";
    private static final String KEY_RESTORE_PACKAGE_ID = "restore_package_id";
    private static final String KEY_OLD_DEVICE_VERSION = "old_device_version";
    private static final String KEY_NOT_EXIST_APP_NAMES = "not_exist_app_names";
    private static final String KEY_NOT_EXIST_APP_TIP = "not_exist_app_tip";
    private static final String KEY_NOT_EXIST_APP_COUNT = "not_exist_app_count";
    private static final String KEY_SHARE_TIP_TIME = "share_tip_time";
    private static final String KEY_MAX_FREE_SPACE_TO_APPLY = "max_free_space_to_apply";
    private static final String KEY_SMALL_FILE_SIZE = "small_file_size";

    private BackupSpUtils() {
    }

    /**
     * The application context keeps no activity alive, and the platform returns the same instance
     * for the same name, so all callers share one view of the data.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The generic accessors write to the same file as the named keys, so a caller's key equal to
     * one of those constants overwrites it.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void saveRestorePackageId(Context context, String packageId) {
        putString(context, KEY_RESTORE_PACKAGE_ID, packageId);
    }

    /**
     * Stored as an int, so reading it with getString would make the platform throw
     * ClassCastException.
     */
    public static void saveOldDeviceVersion(Context context, int version) {
        sp(context).edit().putInt(KEY_OLD_DEVICE_VERSION, version).apply();
    }

    public static String getNotExistAppNames(Context context) {
        return getString(context, KEY_NOT_EXIST_APP_NAMES, "");
    }

    public static void setNotExistAppNames(Context context, String names) {
        putString(context, KEY_NOT_EXIST_APP_NAMES, names);
    }

    public static String getNotExistAppTip(Context context) {
        return getString(context, KEY_NOT_EXIST_APP_TIP, "");
    }

    public static void setNotExistAppTip(Context context, String tip) {
        putString(context, KEY_NOT_EXIST_APP_TIP, tip);
    }

    public static String getNotExistAppCount(Context context) {
        // The count is kept as text, so "" (never set) reaches any caller that parses it.
        return getString(context, KEY_NOT_EXIST_APP_COUNT, "");
    }

    public static void setNotExistAppCount(Context context, String count) {
        putString(context, KEY_NOT_EXIST_APP_COUNT, count);
    }

    public static long getShareTipTime(Context context) {
        // 0 means no time has been saved since install or since the last logout.
        return sp(context).getLong(KEY_SHARE_TIP_TIME, 0L);
    }

    public static void setShareTipTime(Context context, long time) {
        sp(context).edit().putLong(KEY_SHARE_TIP_TIME, time).apply();
    }

    /** Megabytes of free space the small-file transfer may ask for; "" when the server gave none. */
    public static String getMaxFreeSpaceToApply(Context context) {
        return getString(context, KEY_MAX_FREE_SPACE_TO_APPLY, "");
    }

    /** Megabytes under which a file counts as small; "" when the server gave none. */
    public static String getSmallFileSize(Context context) {
        return getString(context, KEY_SMALL_FILE_SIZE, "");
    }

    /** The signed-out user's restore state and tips must not carry over to the next account. */
    public static void onAccountLogout(Context context) {
        // clear() removes every key in the file, including those written through putBoolean and
        // putString and the two size limits.
        sp(context).edit().clear().apply();
    }
}
