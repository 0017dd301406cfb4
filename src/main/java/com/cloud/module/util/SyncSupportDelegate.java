/*
 * Answers callers that ask which sync modules this app supports. fillSupportModuleResult and
 * getSupportModuleBundle build the same Bundle from Config.getAllSupportModule, a fixed SDK
 * version string and this app's own version code. The first stores that Bundle in a result map;
 * the second returns it with a success flag. getModuleSupportStatus maps a module name to 1
 * (supported) or 0 using device and feature flags, SyncModuleConfigManager and other services.
 * isCalendarShareSupported checks the installed version of AppConstants.primaryHost.
 */
package com.cloud.module.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.config3.AppConstants;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import utils.CloudLog;
import cloud.fendarel.CloudRouter;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.SystemUserHelper;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.sdk.support.SupportModule;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import status.StatusPrefUtils;
import sync.module.SyncModuleConfigManager;

import java.util.ArrayList;
import java.util.Map;

public class SyncSupportDelegate {
    
    public static boolean fillSupportModuleResult(Map params, Map result, Context context) {
        Bundle bundle = new Bundle();
        String callPkg = (String) params.get("package_name");
        // The caller's package name is only checked for being non-empty. When it is missing,
        // nothing is put into result and false is returned.
        if (TextUtils.isEmpty(callPkg)) {
            return false;
        }
        ArrayList<SupportModule> allSupportModule = Config.getAllSupportModule();
        bundle.putString("sdkVersion", "1.6.1");
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package, not the caller's. If that lookup fails, apk_version
            // is sent as 0.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            bundle.putLong("apk_version", packageInfo.getLongVersionCode());
        } else {
            bundle.putLong("apk_version", 0);
        }
        bundle.putParcelableArrayList("sync_support_modules", allSupportModule);
        bundle.putBoolean("cloud_sdk_new", true);
        // The bundle is stored under sync_result, so callers read the module list from result and
        // not from the return value.
        result.put("sync_result", bundle);
        return true;
    }
    
    public static Bundle getSupportModuleBundle(Map params, Context context) {
        CloudLog.info("SyncSupportDelegate", "getSupportModule");
        Bundle bundle = new Bundle();
        String callPkg = (String) params.get("package_name");
        if (TextUtils.isEmpty(callPkg)) {
            // A missing package name still returns a bundle, with key_execute_success false as its
            // only entry.
            bundle.putBoolean("key_execute_success", false);
            return bundle;
        }
        ArrayList<SupportModule> allSupportModule = Config.getAllSupportModule();
        bundle.putString("sdkVersion", "1.6.1");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            bundle.putLong("apk_version", packageInfo.getLongVersionCode());
        } else {
            bundle.putLong("apk_version", 0);
        }
        bundle.putParcelableArrayList("sync_support_modules", allSupportModule);
        bundle.putBoolean("cloud_sdk_new", true);
        // Set to true only after every other field has been filled.
        bundle.putBoolean("key_execute_success", true);
        return bundle;
    }

    public static int getModuleSupportStatus(Context context, String module) {
        if (TextUtils.isEmpty(module)) {
            // Null or empty names, and any name not listed below, report 0.
            return 0;
        }
        // Both flags are read before the switch. isProductSpecial turns off most of the fixed-list
        // modules, and isBeta also turns off browser, ugc and lock_screen.
        boolean isProductSpecial = DeviceFeatureUtils.isFlagSet();
        boolean isBeta = AppUtils.isFeatureEnabled();
        switch (module) {
            case "setting":
                return isProductSpecial ? 0 : 1;
            case "contact":
            case "calllogs":
            case "sms":
            case "album_dir":
                return (isProductSpecial ? 0 : 1);
            case "app_layout":
                return (isProductSpecial ? 0 : 1);
            case "album":
                // album is supported whatever either flag says.
                return 1;
            case "browser":
            case "ugc":
            case "lock_screen":
                return (isProductSpecial || isBeta) ? 0 : 1;

            case "note":
                // These cases ask SyncModuleConfigManager about the matching SyncModuleType id and
                // turn the boolean into 1 or 0.
                return toInt(SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.NOTE.getModuleId()));

            case "calendar":
                return toInt(SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CALENDAR.getModuleId()));

            case "cloud_belrafen":
                // Reads a stored preference instead of a module config.
                return StatusPrefUtils.getBoolean3(context, "is_gprs_use_enable") ? 1 : 0;

            case "atlas":
                // atlas needs the system user with isBeta off, so a non-system user gets 0 even
                // when the flag is off.
                return SystemUserHelper.isSystemUser(context) ? toInt(!isBeta) : 0;
            case "full_backup":
                // Asks the backup service, obtained through CloudRouter, whether full backup is
                // supported.
                boolean moduleInfo = CloudRouter.getInstance().getService(BackupProvider.class).isFullBackupSupported();
                return toInt(moduleInfo);
            case "bookmark":
                boolean info = SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.BOOKMARK.getModuleId());
                return toInt(info);
            case "record":
                boolean info4 = SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.RECORD.getModuleId());
                return toInt(info4);
            case "wifi":
                boolean info5 = SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.WIFI.getModuleId());
                return toInt(info5);
            case "privatesafe":
                boolean info2 = SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.PRIVATESAFE.getModuleId());
                return toInt(info2);
            case "codebook":
                boolean info6 = SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CODEBOOK.getModuleId());
                return toInt(info6);
            default:
                return 0;
        }

    }

    /**
     * 是否支持日历分享
     */
    public static boolean isCalendarShareSupported() {
        boolean isSupport = false;
        // Devices with the flag set never support sharing, and the package is not queried.
        if (DeviceFeatureUtils.isFlagSet()) {
            return false;
        }
        PackageManager pkManager = GlobalContext.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pkManager.getPackageInfo(AppConstants.primaryHost, 0);
            CloudLog.info("SyncSupportDelegate", "IsSupportCalendarShare versionCode======" + packageInfo.versionCode);
            // Supported only when the installed version code is strictly greater than 7001000. An
            // absent package throws, the exception is caught below, and the result stays false.
            isSupport = packageInfo.versionCode > 7001000;
        } catch (Exception e) {
            CloudLog.error("err", "catch exception = " + e.getMessage());
        }
        return isSupport;
    }

    private static int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
