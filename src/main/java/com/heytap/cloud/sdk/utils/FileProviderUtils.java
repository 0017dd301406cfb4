package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import app.context.GlobalContext;
import utils.CloudLog;

/**
 * The data files exchanged with the synced apps: kept under files/sync_data/&lt;module&gt;/ and shared
 * through the app's file provider; a bundle names each file as "..._uri" with its digest as
 * "..._md5".
 */
public class FileProviderUtils {
    private static final String TAG = "FileProviderUtils";
    private static final String AUTHORITY = "com.heytap.cloud.FileProvider";
    private static final String SYNC_DATA = "sync_data";

    /**
     * The uri of the module's {@code type} ("backup"/"recovery") file for {@code opt} ("add",
     * "delete", ...); {@code recreate} drops what an earlier run left. Null when it cannot be made.
     */
    public static Uri makeUri(String module, String type, String opt, boolean recreate) {
        Context context = GlobalContext.getContext();
        if (context == null || TextUtils.isEmpty(module)) {
            CloudLog.error(TAG, "makeUri no context or module");
            return null;
        }
        File dir = new File(new File(context.getFilesDir(), SYNC_DATA), module);
        if (!dir.exists() && !dir.mkdirs()) {
            CloudLog.error(TAG, "makeUri mkdirs fail " + dir);
            return null;
        }
        File file = new File(dir, type + "_" + opt + ".json");
        try {
            if (recreate && file.exists() && !file.delete()) {
                CloudLog.warn(TAG, "makeUri could not drop " + file);
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (Exception e) {
            CloudLog.error(TAG, "makeUri fail " + e.getMessage());
            return null;
        }
    }

    public static boolean checkMD5(Context context, Uri uri, String md5) {
        if (uri == null || TextUtils.isEmpty(md5)) {
            return false;
        }
        String actual = MD5Utils.getMD5(context, uri);
        boolean match = md5.equalsIgnoreCase(actual);
        if (!match) {
            CloudLog.warn(TAG, "checkMD5 mismatch " + uri);
        }
        return match;
    }

    /** Each "..._uri" of the bundle that has a "..._md5" must match it. */
    public static boolean checkDataMD5(Context context, Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        for (String key : bundle.keySet()) {
            if (!key.endsWith("_uri")) {
                continue;
            }
            String uri = bundle.getString(key);
            String md5 = bundle.getString(key.substring(0, key.length() - 4) + "_md5");
            if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(md5)) {
                continue;
            }
            if (!checkMD5(context, Uri.parse(uri), md5)) {
                return false;
            }
        }
        return true;
    }

    public static boolean deleteFile(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        try {
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            CloudLog.error(TAG, "deleteFile fail " + e.getMessage());
            return false;
        }
    }

    /** Deletes every file the bundle names. */
    public static void deleteBundleFile(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            if (key.endsWith("_uri") && !TextUtils.isEmpty(bundle.getString(key))) {
                deleteFile(context, Uri.parse(bundle.getString(key)));
            }
        }
    }
}
