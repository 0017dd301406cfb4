package app.result.convert;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.context.GlobalContext;
import utils.CloudLog;

import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import kv.store.CachedKvStore;

public class StatusManager {

    /**
     * Modules that the name "module_all" expands to in the sync result setters. getModuleNames
     * returns this same array, so a caller that writes into it changes the expansion.
     */
    private static String[] moduleNames = new String[]{"album", "record", "privatesafe"};
    /**
     * State and time of the last login notification actually sent; setLoginState reads both to
     * drop duplicates.
     */
    private static AtomicInteger lastLoginState = new AtomicInteger();
    private static AtomicLong lastLoginTime = new AtomicLong();

    /** The introduction screen shows until the user has agreed to the privacy agreement on a first start. */
    public static boolean shouldShowEducationScreen() {
        return !CloudPrivacyManager.isAgreed(GlobalContext.getContext());
    }

    /**
     * Wipes the sync info store, then records logged-out state 0, which writes to the status store
     * and may notify the login path.
     */
    public static void clearState(Context context) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").clearAll();
        setLoginState(context, 0);
    }

    /**
     * The literal is the receiver of equals, so a null or unknown module falls through to
     * defaultKeys without an exception.
     */
    public static String[] getKeysForModule(String module) {
        if ("album".equals(module)) {
            return StatusKeys.allModuleKeys;
        } else if ("record".equals(module)) {
            return StatusKeys.recordKeys;
        } else if ("privatesafe".equals(module)) {
            return StatusKeys.privateSafeKeys;
        } else if ("atlas".equals(module)) {
            return StatusKeys.atlasKeys;
        } else {
            return StatusKeys.defaultKeys;
        }
    }

    /**
     * Reads the persist store, not the status store, under module + "_key_share_atlas_off_shelf".
     * For "atlas" that is atlas_key_share_atlas_off_shelf, with default 0.
     */
    private static int getAtlasOffShelfState(Context context, String module) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref")
                .getInt(module + "_key_share_atlas_off_shelf", 0);
    }

    public static int getAtlasShelfState(Context context) {
        return getAtlasOffShelfState(context, "atlas");
    }

    /**
     * The default 524288000 equals 500 × 1024 × 1024 and applies while no value is stored under
     * module_key_big_file_threshold.
     */
    public static long getBigFileThreshold(Context context, String module) {
        return StatusPrefs.getLong3(context,
                module, "key_big_file_threshold", 524288000L);
    }

    public static String[] getModuleNames() {
        return moduleNames;
    }

    /**
     * getInt3 takes the full key, so the module prefix is built here in the same module_key form
     * that putInt writes, e.g. album_key_gallery_share_album.
     */
    public static int getGalleryShareAlbumState(Context context, String module) {
        return StatusPrefs.getInt3(context,
                module + "_key_gallery_share_album", 0);
    }

    /**
     * Reads the key that setSpaceState writes through putInt("common", "key_space_state").
     */
    public static int getSpaceState(Context context) {
        return StatusPrefs.getInt3(context,
                "common_key_space_state", 0);
    }

    /**
     * Reads the same module_key_sync_result_code key that the setters write, giving 0 when nothing
     * is stored.
     */
    public static synchronized int getSyncResultCode(Context context, String module) {
        return StatusPrefs.getInt3(context, module + "_key_sync_result_code", 0);
    }

    public static void notifyChange(Context context, String module, String result) {
        CloudLog.debug("StatusManager", "notifyChange module:" + module + " path:" + result);
        if (context == null || TextUtils.isEmpty(module)) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        String postfix = TextUtils.isEmpty(result) ? "" : "/" + result;
        String path = module + postfix;
        Uri notifyUri = Uri.withAppendedPath(Uri.parse("content://ocloudstatus"), path);
        CloudLog.debug("StatusManager", "notifyChange uri:" + notifyUri);
        if (notifyUri != null) {
            resolver.notifyChange(notifyUri, null, 32768);
        }
    }

    public static void notifyChangeIfLicenseAgreed() {
        // SDK_INT above Q means Android R or later; on older releases nothing is sent.
        boolean afterAndroidR = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
        if (afterAndroidR) {
            CloudLog.info("StatusManager", "notifyChangeIfLicenseAgreed");
            notifyChange(GlobalContext.getContext(), "album", "sync");
            notifyChange(GlobalContext.getContext(), "wifi", "sync");
            notifyChange(GlobalContext.getContext(), "calendar", "sync");
            notifyChange(GlobalContext.getContext(), "bookmark", "sync");
            notifyChange(GlobalContext.getContext(), "record", "sync");
            notifyChange(GlobalContext.getContext(), "note", "sync");
            notifyChange(GlobalContext.getContext(), "codebook", "sync");
            notifyChange(GlobalContext.getContext(), "privatesafe", "sync");
            notifyChange(GlobalContext.getContext(), "contact", "sync");
            notifyChange(GlobalContext.getContext(), "album", "bigFile");
            notifyChange(GlobalContext.getContext(), "album", "slimming");
        }
    }

    /**
     * Stores the boolean in the sync info store and also the 1 or 0 form in the status store via
     * setLoginState, which handles the notification.
     */
    public static void setAccountLoginState(Context context, boolean state) {
        CloudLog.debug("StatusManager", "setAccountLoginState value : " + state);
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putBoolean(
                "key_account_login_state", state);

        setLoginState(context, state ? 1 : 0);
    }


    /**
     * This setter only stores the value and sends no change notification. The debug line appears
     * only when CloudLog.printLogEnabled is set.
     */
    public static void setGalleryShareAlbumState(Context context, String module, int value) {
        StatusPrefs.putInt(context,
                module, "key_gallery_share_album", value);
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("StatusManager",
                    "uploadState: " + "module = galleryShareAlbumState, value = " + value);
        }
    }

    public static Bundle getResultBundle(Context context, String module, String keyResult) {
        Bundle bundle = new Bundle();
        // keyResult serves both as the bundle key and as the store key suffix. The value is read
        // once for the bundle and again for the log line, both times with default 0.
        bundle.putLong(keyResult, StatusPrefs.getLong3(context, module, keyResult, 0L));
        CloudLog.debug("StatusManager", "return result : "
                + StatusPrefs.getLong3(context, module, keyResult,
                0L) + "  module " + module);
        return bundle;
    }

    public static boolean isSupported() {
        return true;
    }

    public static void setSpaceState(Context context, int value) {
        StatusPrefs.putInt(context, "common", "key_space_state", value);
        StatusManager.notifyChange(context, "common", "space");
    }

    /**
     * For "module_all" the method calls itself once per entry of moduleNames; the class lock is
     * reentrant, so the nested calls run while it is held. Each real module gets the value written
     * and a notification on path result.
     */
    public static synchronized void setSyncResultCode(Context context, String module,
            int value) {
        if (context == null || TextUtils.isEmpty(module)) {
            CloudLog.error("StatusManager", "setSyncResultCode error context null or module null");
            return;
        }

        if (TextUtils.equals("module_all", module)) {
            for (String tmpModule : getModuleNames()) {
                setSyncResultCode(context, tmpModule, value);
            }
        } else {
            CloudLog.debug("StatusManager", "setSyncResultCode:" + module + " " + value);
            StatusPrefs.putInt(context, module, "key_sync_result_code", value);
            StatusManager.notifyChange(context, module, "result");
        }
    }

    /**
     * Writes codeOnSuccess only when the stored code equals codeOnFail. Example: stored 3,
     * codeOnFail 3 and codeOnSuccess 0 writes 0 and notifies, while stored 0 changes nothing. The
     * class lock spans both the read and the write, so the other synchronized setters cannot
     * change the code in between.
     */
    public static synchronized void setSyncResultCodeIfMatch(Context context, String module,
            int codeOnSuccess, int codeOnFail) {
        if (context == null || TextUtils.isEmpty(module)) {
            CloudLog.error("StatusManager", "setSyncResultCode error context null or module null");
            return;
        }

        if (TextUtils.equals("module_all", module)) {
            for (String tmpModule : getModuleNames()) {
                setSyncResultCodeIfMatch(context, tmpModule, codeOnSuccess, codeOnFail);
            }
        } else {
            if (codeOnFail == getSyncResultCode(context, module)) {
                CloudLog.debug("StatusManager", "setSyncResultCode:" + module + " " + codeOnSuccess);
                StatusPrefs.putInt(context, module, "key_sync_result_code", codeOnSuccess);
                StatusManager.notifyChange(context, module, "result");
            }
        }
    }

    /**
     * Returns invalidValue instead of value when the privacy agreement is not accepted and the
     * device runs Android R or later; otherwise value passes through. methodName only goes into
     * the log line.
     */
    public static<T> T transformValueIfNeeded(final T value, final T invalidValue, final String methodName) {
        boolean isAgreed = CloudPrivacyManager.isAgreed(GlobalContext.getContext());
        boolean afterAndroidR = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
        if (!isAgreed && afterAndroidR) {
            CloudLog.info("StatusManager", "transformValueIfNeeded, value = " + value + ", methodName = " + methodName);
            return invalidValue;
        }
        return value;
    }

    public static void setLoginState(Context context, int state) {
        StatusPrefs.putInt(context,
                "common", "key_login_state", state);

        // The state is always stored; only the notification is filtered. Example: state 1 is sent
        // at 5000 ms, and state 1 again at 5600 ms is dropped. A dropped call does not move
        // lastLoginTime, so another 1 at 6100 ms, 1100 ms after the last send, goes out.
        final long currentTime = SystemClock.elapsedRealtime();
        final boolean shouldNotify =
                // 检查是否有1秒钟的时间窗口
                (Math.abs(currentTime - lastLoginTime.get()) < 1000)
                        // 并且本次登录状态与上次登录状态相同
                        && (lastLoginState.get() == state);

        if (shouldNotify) {
            CloudLog.debug("StatusManager", " setLoginState notify duplicate intercept");
            // 拦截1秒钟之内的相同消息
            return;
        } else {
            lastLoginTime.set(currentTime);
            lastLoginState.set(state);
        }

        StatusManager.notifyChange(context, "common", "login");
    }
}
