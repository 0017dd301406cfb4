/*
 * Decides which home and sync feature switches apply on this device and reads their saved on/off
 * values. A static map links some preference keys to checkers that say whether the feature exists
 * here, and keys with no checker count as supported. getFeatureModuleState walks the fixed key
 * list, skips unsupported keys and folds the saved values into one of three states.
 * isFeatureEnabled maps a numeric function type to one preference key. Every preference read
 * defaults to true, so a switch that was never saved counts as on.
 */
package com.heytap.cloud.util;

import feature.FeatureSwitchManager;

import android.content.Context;

import androidx.annotation.WorkerThread;

import logutil.LogUtils;

import com.cloud.base.commonsdk.baseutils.BackupSupportUtils;
import com.cloud.base.commonsdk.baseutils.PreferenceUtils;

import app.support.AppContextHolder;

import desktop.DesktopIconHelper;

import syncmodule.ModuleSupport;

import java.util.HashMap;
import java.util.Map;

public class TyreCertification {

    /**
     * getFeatureModuleState reads these preference names in this order. Not every key has a
     * checker, and key_add_desktop_icon has a checker but is not listed here, so its checker only
     * matters through direct isSupportFeature calls.
     */
    private static final String[] featureKeys = {"key_home_manage_space", "key_cloud_banner_key_sync_switch_state",
            "key_backup_id_backup_enabled", "key_home_find_device", "key_gallery_id_key_sync_switch_state",
            "key_contact_id_key_sync_switch_state", "key_note_id_key_sync_switch_state",
            "key_record_id_key_sync_switch_state", "key_personalsafe_id_key_sync_switch_state",
            "key_calendar_id_key_sync_switch_state", "key_bookmark_id_key_sync_switch_state",
            "key_wifi_id_key_sync_switch_state", "key_codebook_id_key_sync_switch_state", "is_gprs_use_enable",
            "key_more_restore_key_sync_switch_state", "key_cloud_wap_key_sync_switch_state",
            "key_account_login_key_sync_switch_state", "key_home_help_center"};

    /**
     * 功能检查器
     */
    private static final Map<String, FeatureChecker> featureCheckers = new HashMap<>();

    static {
        // Filled once when the class loads and only read afterwards. isSupportFeature calls each
        // checker lazily with the caller's context.
        featureCheckers.put("key_home_find_device", ModuleSupport::isFindDeviceSupported);
        featureCheckers.put("key_gallery_id_key_sync_switch_state", ModuleSupport::isGallerySupported);
        featureCheckers.put("key_contact_id_key_sync_switch_state", ModuleSupport::isContactSupported);
        featureCheckers.put("key_note_id_key_sync_switch_state", ModuleSupport::isNoteSupported);
        featureCheckers.put("key_record_id_key_sync_switch_state", ModuleSupport::isRecordSupported);
        featureCheckers.put("key_personalsafe_id_key_sync_switch_state", ModuleSupport::isPersonalSafeSupported);
        featureCheckers.put("key_calendar_id_key_sync_switch_state", ModuleSupport::isCalendarSupported);
        featureCheckers.put("key_bookmark_id_key_sync_switch_state", ModuleSupport::isBookmarkSupported);
        featureCheckers.put("key_codebook_id_key_sync_switch_state", ModuleSupport::isCodebookSupported);
        // key_home_manage_space and key_account_login_key_sync_switch_state use opposite results
        // of the same switch, so for a given switch value getFeatureModuleState counts only one of
        // the two.
        featureCheckers.put("key_home_manage_space", context -> isManageSpaceEnabled(context));
        featureCheckers.put("key_account_login_key_sync_switch_state", context -> isAccountLoginDisabled(context));
        featureCheckers.put("key_backup_id_backup_enabled", BackupSupportUtils::isBackupSupported);
        featureCheckers.put("key_add_desktop_icon", context -> isDesktopIconAdded(context));
    }

    /**
     * Summary over all supported keys: OPEN_ALL when each one is on, CLOSE_ALL when each one is
     * off, NORMAL when they are mixed.
     */
    public enum FeatureModuleState {
        NORMAL,
        OPEN_ALL,
        CLOSE_ALL
    }

    @WorkerThread
    public static FeatureModuleState getFeatureModuleState(boolean needReport) {
        Context context = AppContextHolder.getContext();
        // Both flags start true, and each supported key clears one of them: an on value clears
        // isAllClose and an off value clears isAllOpen.
        boolean isAllOpen = true, isAllClose = true;
        for (String key : featureKeys) {
            if (!isSupportFeature(context, key)) {
                LogUtils.log("getFeatureModuleState", key + " isSupportFeature false");
                continue;
            }

            boolean isOpen = PreferenceUtils.getBoolean(context, key, true);
            LogUtils.log("getFeatureModuleState", key + " isOpen = " + isOpen);
            if (isOpen) isAllClose = false;
            else isAllOpen = false;
        }
        // Example: three supported keys saved as on, on, off leave both flags false, which gives
        // NORMAL. If no key is supported, both flags stay true, and because isAllOpen is tested
        // first the result is OPEN_ALL, the same as when every key is on.
        return isAllOpen ? FeatureModuleState.OPEN_ALL : (isAllClose ? FeatureModuleState.CLOSE_ALL : FeatureModuleState.NORMAL);
    }

    /**
     * Maps a numeric function type to its preference key and returns the saved value, which
     * defaults to true; for example, 21 reads key_home_find_device. Types with no case, such as 8,
     * 9 or 15, fall to default and return true, and so does a call made while no context is
     * available. Unlike getFeatureModuleState, it does not consult the support checkers.
     */
    public static boolean isFeatureEnabled(int functionType) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return true;
        }
        boolean isFeatureEnabled = true;
        switch (functionType) {
            case 1:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_home_manage_space",
                        true);
                break;
            case 2:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_cloud_banner_key_sync_switch_state", true);
                break;
            case 3:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_home_one_key_open",
                        true);
                break;
            case 4:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_backup_id_backup_enabled",
                        true);
                break;
            case 5:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_my_cloud_data_key_sync_switch_state", true);
                break;
            case 6:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_gallery_id_key_sync_switch_state", true);
                break;
            case 7:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_contact_id_key_sync_switch_state", true);
                break;
            case 10:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_personalsafe_id_key_sync_switch_state",
                        true);
                break;
            case 11:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_calendar_id_key_sync_switch_state",
                        true);
                break;
            case 12:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_bookmark_id_key_sync_switch_state",
                        true);
                break;
            case 13:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_wifi_id_key_sync_switch_state",
                        true);
                break;
            case 14:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_codebook_id_key_sync_switch_state", true);
                break;
            case 16:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "is_gprs_use_enable",
                        true);
                break;
            case 17:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_more_restore_key_sync_switch_state", true);
                break;
            case 18:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_home_help_center",
                        true);
                break;
            case 19:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_cloud_wap_key_sync_switch_state",
                        true);
                break;
            case 20:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_home_recovery_contact",
                        true);
                break;
            case 21:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_home_find_device",
                        true);
                break;
            case 22:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_home_online_server",
                        true);
                break;
            case 101:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_account_login_key_sync_switch_state", true);
                break;
            case 103:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_mine_discount",
                        true);
                break;
            case 104:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_mine_manage_device",
                        true);
                break;
            case 105:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_add_desktop_icon",
                        true);
                break;
            case 107:
                isFeatureEnabled = PreferenceUtils.getBoolean(context, "key_mine_lucky_center",
                        true);
                break;
            default:
                break;
        }
        return isFeatureEnabled;
    }

    /**
     * A key without a registered checker is treated as supported; otherwise the checker decides,
     * using the given context.
     */
    public static boolean isSupportFeature(Context context, String key) {
        FeatureChecker checker = featureCheckers.get(key);
        return checker == null || checker.isSupported(context);
    }

    /**
     * The context is not used; the answer comes from the FeatureSwitchManager singleton.
     */
    private static boolean isManageSpaceEnabled(Context context) {
        return FeatureSwitchManager.getInstance().isManageSpaceEnabled();
    }

    /**
     * 与管理空间的开关相反
     */
    private static boolean isAccountLoginDisabled(Context context) {
        return !FeatureSwitchManager.getInstance().isManageSpaceEnabled();
    }

    /**
     * 桌面图标策略
     */
    private static boolean isDesktopIconAdded(Context context) {
        // Supported only when DesktopIconHelper reports an icon for this app's own package name.
        return DesktopIconHelper.hasDesktopIcon(context.getPackageName());
    }

    /**
     * A single-method interface, so method references and lambdas taking a Context can be stored
     * in featureCheckers.
     */
    public interface FeatureChecker {
        boolean isSupported(Context context);
    }
}
