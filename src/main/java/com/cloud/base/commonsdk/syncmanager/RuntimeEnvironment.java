/*
 * Keeps process-wide static region state for sync code. init asks RegionHelper whether the device
 * is in an export region and stores that in sIsExp. It then sets the region mark to the helper's
 * region for export devices and to "CN" for all others. getRegionMark runs init lazily with the
 * application context the first time it finds the mark empty. The remaining methods are fixed
 * checks on module names and a read of the developer-mode flag, which starts false.
 */
package com.cloud.base.commonsdk.syncmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.environment.EnvironmentConfig;

import h4.AppLogger;

import app.environment.RegionHelper;

import app.support.AppContextHolder;

@Keep
public class RuntimeEnvironment {
    private static final String TAG = "RuntimeEnvironment";
    public static boolean sIsExp;
    private static String sRegionMark;
    private static final String OCLOUD_DEVELOPER_MODE_KEY = "ocloud_developer_mode";
    private static boolean sOCloudDeveloperMode = false;

    public static String getRegionMark() {
        // Null or empty both trigger init, so if RegionHelper returns an empty region, init runs
        // again on every call.
        if (TextUtils.isEmpty(sRegionMark)) {
            init(AppContextHolder.getAppContext());
        }
        return sRegionMark;
    }

    public static void init(Context context) {
        // sIsExp is public and is overwritten on every init call.
        sIsExp = RegionHelper.isExp(context);

        if (EnvironmentConfig.isReleaseEnvironment()) {
            //noinspection ConstantConditions
            if (sIsExp) {
                //noinspection SpellCheckingInspection
                sRegionMark = RegionHelper.getRegion(context);
            } else {
                sRegionMark = "CN";
            }
        } else {
            if (sIsExp) {
                //noinspection SpellCheckingInspection
                sRegionMark = RegionHelper.getRegion(context);
            } else {
                sRegionMark = "CN";
            }
        }
        AppLogger.debug(TAG, "sIsExp = " + sIsExp + ", sRegionMark = " + sRegionMark + ", sOCloudDeveloperMode = " + sOCloudDeveloperMode);
    }

    public static boolean isCloudDeveloperMode() {
        return sOCloudDeveloperMode;
    }

    /**
     * Only the exact, case-sensitive names "wifi" and "privatesafe" give true, and a null module
     * gives false.
     */
    public static boolean isUseNewDataStructure(String module) {
        return "wifi".equals(module) || "privatesafe".equals(module);
    }

    /**
     * Matching is exact and case-sensitive, so "Album" gives false while "album" gives true, and
     * null gives false.
     */
    public static boolean isSyncSupportInHttps(String module) {
        return "album".equals(module)
                || "app_layout".equals(module)
                || "news".equals(module)
                || "record".equals(module)
                || "calendar_group".equals(module)
                || "calendar_group_share".equals(module)
                || "calendar_share".equals(module)
                || "screen".equals(module)
                || "album_dir".equals(module)
                || "album_share".equals(module)
                || "atlas".equals(module)
                || "album-tv".equals(module)
                || "desktop".equals(module);
    }
}
