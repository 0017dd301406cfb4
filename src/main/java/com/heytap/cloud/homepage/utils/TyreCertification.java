/*
 * Condenses a fixed set of feature switches and a list of module configs into one state: all open,
 * all closed, or mixed. Each key in supportKeys first goes through its checker in featureCheckers,
 * if one exists, and is skipped when unsupported. Each config is skipped when it is not marked to
 * show a tip. The remaining switches are read from status preferences and folded into two flags.
 */
package com.heytap.cloud.homepage.utils;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.heytap.cloud.commonbase.utils.SystemUserHelper;

import app.context.GlobalContext;
import app.shortcut.ShortcutUtils;
import account.manager.CloudAccountManager;
import status.StatusPrefUtils;
import sync.config.SyncModuleConfig;
import utils.CloudLog;
import xc.feature.FindMyPhoneMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TyreCertification {
    /**
     * The order of keys has no effect on the result. A key with no entry in featureCheckers is
     * treated as supported.
     */
    private static final String[] supportKeys = { //需要被功能检测的 key
            "key_home_manage_space",
            "key_cloud_banner_key_sync_switch_state",
            "key_backup_id_backup_enabled",
            "key_home_find_device",
            "is_gprs_use_enable",
            "key_more_restore_key_sync_switch_state",
            "key_cloud_wap_key_sync_switch_state",
            "key_account_login_key_sync_switch_state",
            "key_home_help_center"};

    public enum FeatureModuleState {
        NORMAL, OPEN_ALL, CLOSE_ALL
    }

    public interface FeatureChecker {
        boolean check(Context context);
    }

    /**
     * Filled once in the static initializer and only read afterwards. The find-device entry
     * captures the FindMyPhoneMgr instance at class load.
     */
    private static final Map<String, FeatureChecker> featureCheckers = new HashMap<>();
    static {
        featureCheckers.put("key_home_find_device",
                FindMyPhoneMgr.getInstance()::isFindPhoneSupported);
        featureCheckers.put("key_home_manage_space",
                TyreCertification::isManageSpaceEnabled);

        featureCheckers.put("key_account_login_key_sync_switch_state",
                TyreCertification::isSyncSwitchOff);

        featureCheckers.put("key_backup_id_backup_enabled",
                SystemUserHelper::isSystemUser);

        featureCheckers.put("key_add_desktop_icon",
                TyreCertification::isShortcutSupported);
    }

    @WorkerThread
    public static FeatureModuleState getFeatureModuleState(List<SyncModuleConfig> moduleConfigList) {
        Context context = GlobalContext.getContext();
        // Both flags start true, and each switch clears one of them. If every switch is skipped,
        // both stay true and OPEN_ALL wins because it is tested first. Example: one open switch
        // and one closed switch clear both flags, which gives NORMAL.
        boolean isSupportFeatureAllOpen = true;
        boolean isSupportFeatureAllClosed = true;


        for (String key: supportKeys) {
            if (!isSupportFeature(context, key)) {
                CloudLog.warn("getFeatureModuleState", key + " isSupportFeature false");
                continue;
            }

            boolean isOpen = StatusPrefUtils.getBoolean3(context, key);
            CloudLog.warn("getFeatureModuleState", key + " isOpen = " + isOpen);
            if (isOpen) {
                isSupportFeatureAllClosed = false;
            } else {
                isSupportFeatureAllOpen = false;
            }

        }

        // moduleConfigList must be non-null, and an empty list adds nothing.
        for (SyncModuleConfig config: moduleConfigList) {
            if (!config.isShowTip()) {
                CloudLog.warn("getFeatureModuleState", config.getFeatureKey() + " isSupportFeature false");
                continue;
            }

            boolean isOpen = StatusPrefUtils.getBoolean3(context, config.getFeatureKey());
            CloudLog.warn("getFeatureModuleState", config.getFeatureKey() + " isOpen = " + isOpen);
            if (isOpen) {
                isSupportFeatureAllClosed = false;
            } else {
                isSupportFeatureAllOpen = false;
            }
        }

        return isSupportFeatureAllOpen ? FeatureModuleState.OPEN_ALL: (isSupportFeatureAllClosed ? FeatureModuleState.CLOSE_ALL : FeatureModuleState.NORMAL);
    }
    
    /**
     * Returns true when no checker is registered for the key; otherwise it returns the checker's
     * answer.
     */
    private static boolean isSupportFeature(Context context, String key) {
        FeatureChecker checker = featureCheckers.get(key);
        return checker == null || checker.check(context);
    }


    /**
     * Treated as supported only while an account is logged in.
     */
    private static boolean isManageSpaceEnabled(Context context) {
        return CloudAccountManager.getInstance().isLogin2();
    }

    private static boolean isSyncSwitchOff(Context context) {
        return ! CloudAccountManager.getInstance().isLogin2();
    }

    private static boolean isShortcutSupported(Context context) {
        return ShortcutUtils.isPackageInUninstallableList(context.getPackageName());
    }
}
