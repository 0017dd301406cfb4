/*
 * Provides typed accessors over one named cached key-value store, opened with
 * CachedKvStore.getInstance on each call, that holds sync bookkeeping. It stores per-module
 * auto-sync flags, alarm times and dates, last backup and recovery times, the manual-backup pause
 * state and the modules whose manual recovery failed. Generic get, put and remove helpers take raw
 * keys, while the named methods fix the key and default value for a single entry. Per-module keys
 * are built by appending the module name to a prefix with no separator. Only some accessors are
 * synchronized, and those share the class lock.
 */
package com.cloud.module.util;

import android.content.Context;
import android.text.TextUtils;

import app.context.GlobalContext;
import utils.CloudLog;
import kv.store.CachedKvStore;

import java.util.HashSet;
import java.util.Set;

public class SyncInfoPrefUtils {
    
    public static void putSyncInfoString(Context context, String key, String value) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putString(key, value);
    }

    public static void putSyncInfoStringSet(Context context, String key, HashSet<String> value) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putStringSet(key, value);
    }

    public static void setAutoSyncWhenPackageRemove(Context context, String module, boolean enable) {
        // Read back by isAutoSyncWhenPackageRemove, which defaults to false.
        String key = "auto_sync_when_package_remove_" + module;
        putSyncInfoBoolean(context, key, enable);
    }

    /**
     * 设置模块下次的同步时间
     */
    public static synchronized void setModuleSyncAlarmTime(Context context, String module, long syncTime) {
    	// The key is key_sync_alarm_time with the module appended, so note gives
    	// key_sync_alarm_timenote. An empty module yields the same key that setSyncAlarmTime uses.
    	SyncInfoPrefUtils.putSyncInfoLong(context, "key_sync_alarm_time" + module, syncTime);
    }
    
    public static void setReportPushCpshId(String cpshId) {
        Context context = GlobalContext.getContext();
        // Takes the global context instead of a parameter and skips the write without notice when
        // no context is available.
        if (context == null) {
            return;
        }
        CloudLog.debug(SyncInfoPrefUtils.class.getSimpleName(), "setReportPushIdHeader cpshId: " + cpshId);
        putSyncInfoString(context, "key_ocloud_cpsh_id", cpshId);
    }

    public static synchronized void setManualRecoveryNeedImei(Context context, String imei) {
        putSyncInfoString(context, "key_setting_manual_recovery_need_imei", imei);
    }

    public static synchronized void setSyncAlarmDate(Context context, String syncAlarmDate) {
        SyncInfoPrefUtils.putSyncInfoString(context, "key_sync_alarm_date", syncAlarmDate);
    }
    
    public static synchronized void setSyncAlarmTime(Context context, long syncAlarmTime) {
    	// The global alarm time, kept apart from the per-module entries that append a module name
    	// to the same prefix.
    	SyncInfoPrefUtils.putSyncInfoLong(context, "key_sync_alarm_time", syncAlarmTime);
    }

    public static void clearManualBackupAutoPauseModules(Context context) {
        // Removing the key makes getManualBackupAutoPauseModules return null again, not an empty
        // set.
        removeSyncInfo(context, "manual_backup_auto_pause_modules");
    }

    public static void clearManualRecoveryErrorModules(Context context) {
        // After removal, getManualRecoveryErrorModules returns null.
        removeSyncInfo(context, "manual_recovery_error_modules");
    }
    
    public static void clearManualBackupAutoPauseCompleteCount(Context context) {
        removeSyncInfo(context, "manual_backup_auto_pause_complete_count");
    }
    
    public static void clearManualBackupAutoPauseProgress(Context context) {
        removeSyncInfo(context, "manual_backup_auto_pause_progress");
    }
    
    public static void removeSyncInfo(Context context, String key) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").remove(key);
    }

    public static boolean getSyncInfoBoolean(Context context, String key, boolean defaultValue) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").getBoolean(key, defaultValue);
    }

    public static int getDeviceVersion(Context context) {
        // Returns 5 when no device version has been stored.
        return getSyncInfoInt(context, "key_device_version", 5);
    }

    public static int getSyncInfoInt(Context context, String key, int defaultValue) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").getInt(key, defaultValue);
    }

    public static long getSyncInfoLong(Context context, String key, long defaultValue) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").getLong(key, defaultValue);
    }

    /**
     * 获取手动备份自动全部完成时的备份数量
     */
    public static int getManualBackupAutoPauseCompleteCount(Context context) {
        // Returns 0 when the count was never set or after clearManualBackupAutoPauseCompleteCount.
        return getSyncInfoInt(context, "manual_backup_auto_pause_complete_count", 0);
    }

    public static Set<String> getManualBackupAutoPauseModules(Context context) {
        // Returns null, not an empty set, when no module has been recorded, so callers must check
        // for null.
        return getSyncInfoStringSet(context, "manual_backup_auto_pause_modules", null);
    }

    /**
     * 获取手动备份自动全部完成的进度
     */
    public static int getManualBackupAutoPauseProgress(Context context) {
        return getSyncInfoInt(context, "manual_backup_auto_pause_progress", 0);
    }

    public static Set<String> getManualBackupErrorModules(Context context) {
        return getSyncInfoStringSet(context, "manual_backup_error_modules", null);
    }
    
    public static int getManualBackupRequiredNetworkType(Context context){
        // Returns 2 when setManualBackupRequiredNetworkType has never stored a value.
        return getSyncInfoInt(context, "manual_backup_required_network_type", 2);
    }

    public static Set<String> getManualRecoveryErrorModules(Context context) {
        return getSyncInfoStringSet(context, "manual_recovery_error_modules", null);
    }
    
    /**
     * 获取模块下次的同步时间, 返回0代表没有设置过
     */
    public static synchronized long getModuleSyncAlarmTime(Context context, String module) {
    	// The same key scheme as setModuleSyncAlarmTime; 0 means no time was stored for this
    	// module.
    	return SyncInfoPrefUtils.getSyncInfoLong(context, "key_sync_alarm_time" + module, 0);
    }

    public static synchronized String getManualRecoveryNeedImei(Context context) {
        // Returns an empty string when nothing was stored.
        return getSyncInfoString(context, "key_setting_manual_recovery_need_imei", "");
    }
    
    public static String getSyncInfoString(Context context, String key, String defValue) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").getString(key, defValue);
    }
    
    public static HashSet<String> getSyncInfoStringSet(Context context, String key, HashSet<String> defValue) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").getStringSet(key, defValue);
    }

    public static synchronized String getSyncAlarmDate(Context context) {
        // A null context returns an empty string without reaching the store; most other accessors
        // pass the context straight through.
        if (context == null) {
            return "";
        }
        return getSyncInfoString(context, "key_sync_alarm_date", "");
    }

    public static synchronized long getSyncAlarmTimeMillis(Context context) {
        return SyncInfoPrefUtils.getSyncInfoLong(context, "key_sync_alarm_time", 0);
    }

    public static boolean isAutoSyncWhenPackageRemove(Context context, String module) {
        // The debug string is built only when logging is enabled.
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("SyncInfoPrefUtils",  "isAgentAutoSyncEnabledWhenPackageRemove module=" + module);
        }
        String key = "auto_sync_when_package_remove_" + module;
        return getSyncInfoBoolean(context, key, false);
    }

    public static void putSyncInfoBoolean(Context context, String key, boolean value) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putBoolean(key, value);
    }

    public static void putSyncInfoInt(Context context, String key, int value) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putInt(key, value);
    }

    public static void setManualBackupAutoPauseCompleteCount(Context context, int value){
        SyncInfoPrefUtils.putSyncInfoInt(context, "manual_backup_auto_pause_complete_count", value);
    }

    /**
     * 记录手动备份时自动暂停同步的模块
     */
    public static void addManualBackupAutoPauseModule(Context context, String pauseModule) {
        // Null or empty names are ignored, so the set never gains an empty entry.
        if (TextUtils.isEmpty(pauseModule)) {
            return;
        }

        // Copies any stored set before adding to it, so the instance returned by the store is not
        // changed in place. The whole set is then written back, even when the module was already
        // present.
        HashSet<String> pauseModules = getSyncInfoStringSet(context, "manual_backup_auto_pause_modules", null);
        if (pauseModules == null) {
            pauseModules = new HashSet<>();
        } else {
            pauseModules = new HashSet<>(pauseModules);
        }

        pauseModules.add(pauseModule);
        putSyncInfoStringSet(context, "manual_backup_auto_pause_modules", pauseModules);
    }

    /**
     * 设置手动备份时自动暂停的进度
     */
    public static void setManualBackupAutoPauseProgress(Context context, int progress) {
        SyncInfoPrefUtils.putSyncInfoInt(context, "manual_backup_auto_pause_progress", progress);
    }
    
    /**
     * 设置模块手动备份要求的网络类型
     */
    public static void setManualBackupRequiredNetworkType(Context context, int networkType) {
        SyncInfoPrefUtils.putSyncInfoInt(context, "manual_backup_required_network_type", networkType);
    }

    public static void addManualRecoveryErrorModule(Context context, String errorModule) {
        // Uses the same read, copy, add and write sequence as addManualBackupAutoPauseModule,
        // applied to the recovery error set.
        if (TextUtils.isEmpty(errorModule)) {
            return;
        }
        HashSet<String> modules = getSyncInfoStringSet(context, "manual_recovery_error_modules", null);
        if (modules == null) {
            modules = new HashSet<>();
        } else {
            modules = new HashSet<>(modules);
        }
        modules.add(errorModule);
        SyncInfoPrefUtils.putSyncInfoStringSet(context, "manual_recovery_error_modules", modules);
    }

    public static void setSyncLastTime(Context context, String module, int type, long timeMillis) {
        // A null or empty module is logged and nothing is written.
        if (TextUtils.isEmpty(module)) {
            CloudLog.error("SyncInfoPrefUtils",  "putSyncLastTime error, module == null");
            return;
        }
        String key = module;
        // Type 0 appends Backup and type 1 appends Recovery, so contact with type 0 is stored
        // under contactBackup. Any other type is stored under the bare module name.
        if (0 == type) {
            key += "Backup";
        } else if (1 == type) {
            key += "Recovery";
        }
        SyncInfoPrefUtils.putSyncInfoLong(context, key, timeMillis);
    }

    public static void putSyncInfoLong(Context context, String key, long value) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putLong(key, value);
    }
}
