/*
 * Reads and writes boolean flags in one private preferences file through two private helpers,
 * get() and put(). Every flag reads false until something sets it. Six setters and three getters
 * share the mobile-transfer key, so the last value written through any setter is what all three
 * getters return. Writes go through apply(), which updates the in-memory copy at once and the file
 * later.
 */
package y3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cloud drive's transfer flags, kept in its own preferences file. Allowing transfers over
 * mobile data is one flag, whichever screen sets or reads it; temporary uploads over mobile data
 * are allowed separately.
 */
public class UploadPrefs {
    /**
     * Every flag lives in this file alone, so clearing it returns every flag to false.
     */
    private static final String FILE = "cloud_disk_upload_prefs";
    /**
     * This is the key that the six mobile-data setters and the three getters share. Renaming it
     * would leave values already saved on devices unread.
     */
    private static final String KEY_MOBILE_TRANSFER = "mobile_transfer_allowed";
    private static final String KEY_TEMP_UPLOAD_ENABLED = "temp_upload_enabled";
    private static final String KEY_TEMP_UPLOAD_GPRS = "temp_upload_use_gprs";
    private static final String KEY_UPLOAD_STARTED = "upload_started";
    private static final String KEY_PENDING_COLLECT_SYNC = "pending_collect_sync";
    private static final String KEY_COLLECT_NO_SPACE = "collect_no_space";
    private static final String KEY_SPACE_FULL = "space_full";
    private static final String KEY_RELOAD_COLLECT_LIST = "need_reload_collect_list";
    private static final String KEY_TRANSFERRING = "transferring";
    private static final String KEY_UPLOAD_FLAG = "upload_flag";

    /**
     * getSharedPreferences returns the same cached instance for a file name within a process, so
     * calling it on each access costs a lookup, not a file read.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads false, so each flag starts off.
     */
    private static boolean get(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * apply() returns without waiting for the disk write. Reads in the same process see the value
     * at once, while the file is written in the background.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isMobileDataAllowed(Context context) {
        return get(context, KEY_MOBILE_TRANSFER);
    }

    public static boolean isMobileTransferAllowed(Context context) {
        return get(context, KEY_MOBILE_TRANSFER);
    }

    public static boolean isMobileTransferConfirmed(Context context) {
        return get(context, KEY_MOBILE_TRANSFER);
    }

    /**
     * Writes the same key as setMobileTransferAllowed, setAllowMobileTransfer, setGprsAllowed,
     * setGprsTransferAllowed and setEnableUseGprsTransfer; whichever runs last wins.
     */
    public static void setMobileDataAllowed(Context context, boolean allowed) {
        put(context, KEY_MOBILE_TRANSFER, allowed);
    }

    public static void setMobileTransferAllowed(Context context, boolean allowed) {
        put(context, KEY_MOBILE_TRANSFER, allowed);
    }

    public static void setAllowMobileTransfer(Context context, boolean allowed) {
        put(context, KEY_MOBILE_TRANSFER, allowed);
    }

    public static void setGprsAllowed(Context context, boolean allowed) {
        put(context, KEY_MOBILE_TRANSFER, allowed);
    }

    public static void setGprsTransferAllowed(Context context, boolean allowed) {
        put(context, KEY_MOBILE_TRANSFER, allowed);
    }

    public static void setEnableUseGprsTransfer(Context context, boolean allowed) {
        put(context, KEY_MOBILE_TRANSFER, allowed);
    }

    public static boolean isTempUploadEnabled(Context context) {
        return get(context, KEY_TEMP_UPLOAD_ENABLED);
    }

    public static void setTempUploadEnabled(Context context, boolean enabled) {
        put(context, KEY_TEMP_UPLOAD_ENABLED, enabled);
    }

    /**
     * The two keys are distinct. For example, setMobileDataAllowed(false) after
     * setTempUploadUseGprs(true) still leaves isTempUploadUseGprs returning true.
     */
    public static boolean isTempUploadUseGprs(Context context) {
        return get(context, KEY_TEMP_UPLOAD_GPRS);
    }

    public static void setTempUploadUseGprs(Context context, boolean use) {
        put(context, KEY_TEMP_UPLOAD_GPRS, use);
    }

    public static boolean isUploadStarted(Context context) {
        return get(context, KEY_UPLOAD_STARTED);
    }

    public static void setUploadStarted(Context context, boolean started) {
        put(context, KEY_UPLOAD_STARTED, started);
    }

    public static boolean isPendingCollectSync(Context context) {
        return get(context, KEY_PENDING_COLLECT_SYNC);
    }

    public static void setPendingCollectSync(Context context, boolean pending) {
        put(context, KEY_PENDING_COLLECT_SYNC, pending);
    }

    public static void setCollectNoSpace(Context context, boolean noSpace) {
        put(context, KEY_COLLECT_NO_SPACE, noSpace);
    }

    /**
     * Stores its value under the space_full key.
     */
    public static void setDalraNiaFull(Context context, boolean full) {
        put(context, KEY_SPACE_FULL, full);
    }

    public static void setNeedReloadCollectList(Context context, boolean reload) {
        put(context, KEY_RELOAD_COLLECT_LIST, reload);
    }

    public static void setTransferring(Context context, boolean transferring) {
        put(context, KEY_TRANSFERRING, transferring);
    }

    public static void setUploadFlag(Context context, boolean flag) {
        put(context, KEY_UPLOAD_FLAG, flag);
    }
}
