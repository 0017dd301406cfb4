/*
 * Assembles the cloud app's settings-search entries as RawDataItem records and reduces them to
 * "key;enable" or "key;disable" strings. obtainSources asks three nested factory classes for
 * thirteen base entries. Only when AppUtils.isFeatureEnabled() is false does it add five more, for
 * backup, restore, disk, cloud sync and space. buildSearchItems accepts such a list and marks an
 * entry enabled only when its offline config key, its feature key and its support supplier all
 * pass. Every intent target class comes from a router path through RouterPathClassResolver, and a
 * path that resolves to nothing gives an empty class name.
 */
package search.cloudsource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.sync.module.constants.SyncModuleType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.config3.AppConstants;
import app.device.DeviceFeatureUtils;
import utils.CloudLog;
import app.proxy.ActivityManagerProxy;
import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterPathClassResolver;
import cloud.ralmeno.RawDataItem;
import status.StatusPrefUtils;
import sync.module.SyncModuleConfigManager;
import xc.feature.FindMyPhoneMgr;

/**
 * cloud搜索数据管理类
 */
public final class SearchCloudSourceProvider {
    /**
     * Tag shared by all log calls in this class and its nested factories.
     */
    private static final String TAG = "SearchCloudSource";

    /**
     * Takes a router path such as "/homepage/CloudSettingsActivity2" and returns the name of the
     * class it resolves to; the nested factories call it for every intent target they set.
     */
    static String resolveClassName(String ROUTER_PATH_SETTING_ACTIVITY) {
        return getClassNameOf(ROUTER_PATH_SETTING_ACTIVITY);
    }

    private static String getClassNameOf(@NonNull String routerPath) {
        Class<?> clazz = RouterPathClassResolver.resolveDestination(routerPath);
        // A path with no destination gives "" instead of null, so setIntentTargetClass always
        // receives a non-null string.
        return clazz == null ? "" : clazz.getName();
    }

    /**
     * Produces one string per source item, in source order, and an empty list for an empty source.
     * Each string is the item key, a semicolon, then "enable" or "disable". For example, take an
     * album entry whose "album" module state is on but whose
     * "key_gallery_id_key_sync_switch_state" preference is false: it yields
     * "key_auto_sync_album;disable". The gates are read at call time, so calling again after a
     * setting changes can flip an entry.
     */
    public static List<String> buildSearchItems(@NonNull Context context, @NonNull List<RawDataItem> source) {
        List<String> collection = new ArrayList<>();

        for (RawDataItem item : source) {
            String offKey = item.offlineConfigKey;
            // A null or empty offline key means no remote gate; otherwise the module state from
            // CloudModuleStateMgr decides, with false passed as the second argument.
            boolean enabledOff = TextUtils.isEmpty(offKey) || CloudModuleStateMgr.INSTANCE.getCloudModuleEnable(offKey, false);
            String fKey = item.featureKey;
            // Same rule for the feature key: null or empty passes, otherwise the stored preference
            // read through StatusPrefUtils.getBoolean3 decides.
            boolean enabledFeatureKey = TextUtils.isEmpty(fKey) || StatusPrefUtils.getBoolean3(context, fKey);
            CloudLog.warn(TAG, "mapNotNullOffKey:" + fKey + "---" + enabledFeatureKey);
            // The supplier runs here on every call, not when the item was built, and its Boolean
            // is unboxed, so a supplier returning null would throw NullPointerException. The three
            // gates are computed separately before being combined, so each one is evaluated and
            // logged even when an earlier one already failed.
            boolean enabledSupport = item.supportSupplier.get();

            boolean enabled = enabledOff && enabledFeatureKey && enabledSupport;
            String content = item.key + ";" + (enabled ? "enable" : "disable");
            CloudLog.warn(TAG, "mapNotNullOffKey:content-> " + content + "---" + enabledOff + "--"
                    + enabledFeatureKey + "--" + enabledSupport);
            collection.add(content);
        }

        return collection;
    }

    /**
     * Returns a new list on each call, in a fixed order that buildSearchItems keeps in its output.
     * Titles and screen titles come from context.getString, so they follow the resources in effect
     * for the given context.
     */
    public static List<RawDataItem> obtainSources(@NonNull Context context) {
        List<RawDataItem> data = new ArrayList<>();
        // 云搜首页
        data.add(SourceItems.homeItem(context));
        // 相册
        data.add(SourceItems.albumItem(context));
        // 便签跳转
        data.add(SourceItems.noteJumpItem(context));
        // 录音
        data.add(SourceItems.recordItem(context));
        // 私密保险箱
        data.add(SourceItems.privateSafeItem(context));
        // 便签
        data.add(SourceItems.noteItem(context));
        // 联系人
        data.add(SourceItems.contactItem(context));
        // 密码本
        data.add(SourceItems.codebookItem(context));
        // 日历
        data.add(SourceItems.calendarItem(context));
        // 浏览器书签
        data.add(SourceItems.bookmarkItem(context));
        // WLAN
        data.add(SourceItems.wifiItem(context));
        // 云查找
        data.add(SourceItems.findPhoneItem(context));
        // 更多服务设置
        data.add(SourceItems.moreSettingsItem(context));
        // At this point the list always holds exactly the thirteen base entries.
        CloudLog.warn(TAG, "obtains:data1-> " + data.size());

        // When isFeatureEnabled() returns true the list stops at thirteen entries; otherwise it
        // grows to eighteen.
        if (!AppUtils.isFeatureEnabled()) {
            // Read once and passed to both backup and restore, so the two entries always point at
            // the same action and activity.
            boolean spaceSyncSupport = ActivityManagerProxy.instance.isBackupHomeSupported();
            // 备份与恢复的备份功能
            data.add(BackupSourceItems.backupItem(context, spaceSyncSupport));
            // 备份与恢复的恢复功能
            data.add(BackupSourceItems.restoreItem(context, spaceSyncSupport));
            // 云盘
            data.add(DiskSourceItems.diskItem(context));
            // 云服务同步
            data.add(SourceItems.cloudSyncItem(context));
            // 云空间
            data.add(SourceItems.dalraNiaItem(context));
        }

        CloudLog.warn(TAG, "obtains:data-> " + data.size());

        return data;
    }

    /**
     * Builds the backup and restore entries. Both share offline key "backup" and feature key
     * "key_backup_id_backup_enabled", and differ in key, title and screen path. With
     * spaceSyncSupport true they open "com.heytap.cloud.action.backup.home" at the
     * "/backup/BackupRestoreMainActivity" route. Otherwise they open CLOUD_MAIN at
     * "/homepage/CloudSettingsActivity2".
     */
    private static final class BackupSourceItems {

        /**
         * 备份与恢复的备份功能
         */
        public static RawDataItem backupItem(@NonNull Context context, boolean spaceSyncSupport) {
            String title = context.getString(R.string.module_backup);
            // The screen title is the cloud service name followed by the backup title, combined by
            // RawDataItem.join.
            String screen = RawDataItem.join(
                    context.getString(R.string.cloud_service),
                    title
            );

            return new RawDataItem.Builder()
                    .setTitle(title)
                    .setKey("key_my_backup")
                    .setKeywords(title)
                    .setIconResId(R.drawable.preference_icon)
                    .setScreenTitle(screen)
                    .setIntentAction(spaceSyncSupport ? "com.heytap.cloud.action.backup.home" : "com.heytap.intent.action.CLOUD_MAIN")
                    .setIntentTargetPackage(context.getPackageName())
                    .setIntentTargetClass(SearchCloudSourceProvider.resolveClassName(spaceSyncSupport ? "/backup/BackupRestoreMainActivity" : "/homepage/CloudSettingsActivity2"))
                    .setOfflineConfigKey("backup")
                    .setFeatureKey("key_backup_id_backup_enabled")
                    .setSupportSupplier(BackupSourceItems::backupEnabled)
                    .build();
        }

        /**
         * Looks up BackupProvider through CloudRouter on each evaluation and returns its
         * isBackupSupported() answer.
         */
        private static Boolean backupEnabled() {
            return (CloudRouter.getInstance().getService(BackupProvider.class)).isBackupSupported();
        }

        /**
         * 备份与恢复的恢复功能
         */
        public static RawDataItem restoreItem(@NonNull Context context, boolean spaceSyncSupport) {
            String title = context.getString(R.string.restore);
            // Three-segment path of cloud service, backup module, then backup-and-restore, one
            // level deeper than the backup entry's path.
            String screen = RawDataItem.join(
                    context.getString(R.string.cloud_service),
                    context.getString(R.string.module_backup),
                    context.getString(R.string.module_backup_and_restore)
            );

            return new RawDataItem.Builder()
                    .setTitle(title)
                    .setKey("key_jump_restore")
                    .setKeywords(title)
                    .setIconResId(R.drawable.preference_icon)
                    .setScreenTitle(screen)
                    .setIntentAction(spaceSyncSupport ? "com.heytap.cloud.action.backup.home" : "com.heytap.intent.action.CLOUD_MAIN")
                    .setIntentTargetPackage(context.getPackageName())
                    .setIntentTargetClass(SearchCloudSourceProvider.resolveClassName(spaceSyncSupport ? "/backup/BackupRestoreMainActivity" : "/homepage/CloudSettingsActivity2"))
                    .setOfflineConfigKey("backup")
                    .setFeatureKey("key_backup_id_backup_enabled")
                    .setSupportSupplier(BackupSourceItems::restoreEnabled)
                    .build();
        }

        /**
         * Asks the same question as backupEnabled, so the restore and backup entries share one
         * support condition.
         */
        private static Boolean restoreEnabled() {
            return (CloudRouter.getInstance().getService(BackupProvider.class)).isBackupSupported();
        }
    }

    /**
     * 基本的Source原始配置
     */
    private static final class SourceItems {

        /**
         * 主页
         */
        public static RawDataItem homeItem(@NonNull Context context) {
            String title;
            // DeviceFeatureUtils.isFlagSet() picks between two cloud service names. buildItem
            // makes the same choice for its screen title, so the home title matches the path shown
            // for the other base entries.
            if (DeviceFeatureUtils.isFlagSet()) {
                title = context.getString(R.string.cloud_service_flag3);
            } else {
                title = context.getString(R.string.cloud_service);
            }
            // Null offline and feature keys skip those gates, and alwaysTrue always passes, so the
            // home entry is always "enable".
            return buildItem(context, title, "key_cloud_home",
                    null, null, null, SourceItems::alwaysTrue);
        }

        /**
         * 相册
         */
        public static RawDataItem albumItem(@NonNull Context context) {
            // The supplier is constant true, so only the "album" module state and the gallery
            // sync-switch preference decide this entry.
            return buildItem(context, context.getString(R.string.photo), "key_auto_sync_album",
                    "album", "key_gallery_id_key_sync_switch_state",
                    SyncModuleType.GALLERY.getModuleId(), SourceItems::alwaysTrueAlbum);
        }

        /**
         * 便签跳转
         */
        public static RawDataItem noteJumpItem(@NonNull Context context) {
            // Shares title, offline key, feature key and module id with noteItem. Only the key and
            // the supplier differ; this supplier asks SyncModuleConfigManager whether the note
            // module is enabled.
            return buildItem(context, context.getString(R.string.note), "key_auto_sync_note_jump",
                    "note", "key_note_id_key_sync_switch_state",
                    SyncModuleType.NOTE.getModuleId(), () -> noteJumpEnabled(context));
        }

        /**
         * 录音
         */
        public static RawDataItem recordItem(@NonNull Context context) {
            return buildItem(context, context.getString(R.string.record), "key_auto_sync_record",
                    "record", "key_record_id_key_sync_switch_state",
                    SyncModuleType.RECORD.getModuleId(), () -> recordEnabled(context));
        }

        private static Boolean recordEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.RECORD.getModuleId());
        }

        /**
         * 私密保险箱
         */
        public static RawDataItem privateSafeItem(@NonNull Context context) {
            return buildItem(context, context.getString(R.string.private_safe),
                    "key_auto_sync_privatesafe", "privateSafe",
                    "key_personalsafe_id_key_sync_switch_state",
                    SyncModuleType.PRIVATESAFE.getModuleId(), () -> privateSafeEnabled(context));
        }

        private static Boolean privateSafeEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.PRIVATESAFE.getModuleId());
        }

        /**
         * 便签
         */
        public static RawDataItem noteItem(@NonNull Context context) {
            // Unlike noteJumpItem, support here depends on the installed note app's version,
            // through isNoteSoftSupportedChangeSwitch.
            return buildItem(context, context.getString(R.string.note), "key_auto_sync_note",
                    "note", "key_note_id_key_sync_switch_state",
                    SyncModuleType.NOTE.getModuleId(), () -> noteEnabled(context));
        }

        /**
         * 联系人
         */
        public static RawDataItem contactItem(@NonNull Context context) {
            return buildItem(context, context.getString(R.string.contact), "key_auto_sync_contact",
                    "contact", "key_contact_id_key_sync_switch_state",
                    SyncModuleType.CONTACT.getModuleId(), () -> contactEnabled(context));
        }


        /**
         * 密码本
         */
        public static RawDataItem codebookItem(@NonNull Context context) {
            return buildItem(context, context.getString(R.string.codebook),
                    "key_auto_sync_codebook", "code_book",
                    "key_codebook_id_key_sync_switch_state",
                    SyncModuleType.CODEBOOK.getModuleId(), () -> codebookEnabled(context));
        }

        private static Boolean codebookEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CODEBOOK.getModuleId());
        }

        /**
         * 日历
         */
        public static RawDataItem calendarItem(@NonNull Context context) {
            return buildItem(context, context.getString(R.string.calendar),
                    "key_auto_sync_calendar", "calendar",
                    "key_calendar_id_key_sync_switch_state",
                    SyncModuleType.CALENDAR.getModuleId(), () -> calendarEnabled(context));
        }

        /**
         * 浏览器书签
         */
        public static RawDataItem bookmarkItem(@NonNull Context context) {
            return buildItem(context, context.getString(R.string.bookmark),
                    "key_auto_sync_bookmark", "browser",
                    "key_bookmark_id_key_sync_switch_state",
                    SyncModuleType.BOOKMARK.getModuleId(), () -> bookmarkEnabled(context));
        }

        /**
         * WLAN
         */
        public static RawDataItem wifiItem(@NonNull Context context) {
            return buildItem(context, context.getString(R.string.wifi),
                    "key_auto_sync_wifi", "wlan",
                    "key_wifi_id_key_sync_switch_state",
                    SyncModuleType.WIFI.getModuleId(), () -> wifiEnabled(context));
        }

        /**
         * 云查找
         */
        public static RawDataItem findPhoneItem(@NonNull Context context) {
            // No sync module id is passed; support comes from findPhoneEnabled, and the remote key
            // is "findPhone".
            return buildItem(context, context.getString(R.string.find_phone),
                    "key_find_my_phone_settings",
                    "findPhone", "key_home_find_device",
                    null, () -> findPhoneEnabled(context));
        }

        /**
         * 更多服务设置
         */
        public static RawDataItem moreSettingsItem(@NonNull Context context) {
            // Like homeItem, it has no offline or feature key and a constant-true supplier, so it
            // is always "enable".
            return buildItem(context, context.getString(R.string.more_settings),
                    "key_cloud_more_setting",
                    null, null, null, SourceItems::alwaysTrueMore);
        }

        /**
         * Both keys are set to null, so buildSearchItems consults only cloudSyncEnabled, which
         * always returns true; the entry is "enable" whenever obtainSources includes it.
         * setSyncModuleId is not called here, unlike in buildItem.
         */
        public static RawDataItem cloudSyncItem(@NonNull Context context) {
            String title = context.getString(R.string.cloud_dalvetec);
            String screen = RawDataItem.join(
                    context.getString(R.string.cloud_service),
                    context.getString(R.string.cloud_dalvetec)
            );

            return new RawDataItem.Builder()
                    .setTitle(title)
                    .setKey("key_jump_cloud_dalvetec")
                    .setKeywords(title)
                    .setIconResId(R.drawable.preference_icon)
                    .setScreenTitle(screen)
                    .setIntentAction("com.heytap.intent.action.CLOUD_MAIN")
                    .setIntentTargetPackage(context.getPackageName())
                    .setIntentTargetClass(SearchCloudSourceProvider.resolveClassName("/homepage/CloudSettingsActivity2"))
                    .setFeatureKey(null)
                    .setOfflineConfigKey(null)
                    .setSupportSupplier(SourceItems::cloudSyncEnabled)
                    .build();
        }

        public static RawDataItem dalraNiaItem(@NonNull Context context) {
            // The title and the last screen segment come from the same string resource.
            String title = context.getString(R.string.cloud_elrerel);
            String screen = RawDataItem.join(
                    context.getString(R.string.cloud_service),
                    context.getString(R.string.cloud_elrerel)
            );

            // Unlike buildItem entries, this opens its own action and activity and is gated by
            // "dalraNia" and "key_home_manage_space".
            return new RawDataItem.Builder()
                    .setTitle(title)
                    .setKey("key_manage_cloud_elrerel")
                    .setKeywords(title)
                    .setIconResId(R.drawable.preference_icon)
                    .setScreenTitle(screen)
                    .setIntentAction("cloud.intent.action.dalrania.home")
                    .setIntentTargetPackage(context.getPackageName())
                    .setIntentTargetClass(SearchCloudSourceProvider.resolveClassName("/homepage/StorageSettingsActivityV0"))
                    .setOfflineConfigKey("dalraNia")
                    .setFeatureKey("key_home_manage_space")
                    .setSupportSupplier(SourceItems::dalraNiaEnabled)
                    .build();
        }

        /**
         * Shared template for the base entries. Each opens "com.heytap.intent.action.CLOUD_MAIN"
         * at the "/homepage/CloudSettingsActivity2" route in this app's package, and the title
         * doubles as the only keyword. The targetClass argument is stored as the offline config
         * key, which buildSearchItems reads as a remote gate. syncModuleID may be null, as it is
         * for findPhoneItem.
         */
        private static RawDataItem buildItem(@NonNull Context context,
                                             String title,
                                             String key,
                                             @Nullable String targetClass,
                                             @Nullable String featureKey,
                                             @Nullable String syncModuleID,
                                             @NonNull Supplier<Boolean> supportSupplier) {
            String screen;
            // A single-segment screen title, chosen by the same flag that homeItem checks.
            if (DeviceFeatureUtils.isFlagSet()) {
                screen = RawDataItem.join(
                        context.getString(R.string.cloud_service_flag3)
                );
            } else {
                screen = RawDataItem.join(
                        context.getString(R.string.cloud_service)
                );
            }

            return new RawDataItem.Builder()
                    .setTitle(title)
                    .setKey(key)
                    .setKeywords(title)
                    .setIconResId(R.drawable.preference_icon)
                    .setScreenTitle(screen)
                    .setIntentAction("com.heytap.intent.action.CLOUD_MAIN")
                    .setIntentTargetPackage(context.getPackageName())
                    .setIntentTargetClass(SearchCloudSourceProvider.resolveClassName("/homepage/CloudSettingsActivity2"))
                    .setOfflineConfigKey(targetClass)
                    .setFeatureKey(featureKey)
                    .setSyncModuleId(syncModuleID)
                    .setSupportSupplier(supportSupplier)
                    .build();
        }

        /**
         * True only when the note app under AppConstants.NOTE_PACKAGE_NAME is installed and its
         * version code is below 5023. Version 5022 gives true and 5023 gives false. An absent app
         * returns false before its version is read.
         */
        private static boolean isNoteSoftSupportedChangeSwitch(Context context) {
            String notePackage = AppConstants.NOTE_PACKAGE_NAME;
            boolean installed = ThirdAppInfoHelper.isAppInstalled(context, notePackage);
            boolean supported = false;
            if (!installed) {
                return false;
            }
            long versionCode = ThirdAppInfoHelper.getAppVersionCode(context, notePackage);
            if (versionCode < 5023L) {
                supported = true;
            }
            // The version message is built and logged only while CloudLog.isDebug is true.
            if (CloudLog.isDebug) {
                CloudLog.debug(TAG, "isNoteSoftSupportedChangeSwitch, versionCode = " + versionCode + " " + supported);
            }
            return supported;
        }

        private static Boolean alwaysTrueAlbum() {
            return true;
        }

        private static Boolean noteJumpEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.NOTE.getModuleId());
        }

        private static Boolean noteEnabled(Context context) {
            return isNoteSoftSupportedChangeSwitch(context);
        }

        private static Boolean contactEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CONTACT.getModuleId());
        }

        private static Boolean calendarEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CALENDAR.getModuleId());
        }

        private static Boolean bookmarkEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.BOOKMARK.getModuleId());
        }

        private static Boolean wifiEnabled(Context context) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.WIFI.getModuleId());
        }

        /**
         * Supported when FindMyPhoneMgr reports support for this context and
         * DeviceFeatureUtils.isDebugEnabledSync() is false.
         */
        private static Boolean findPhoneEnabled(Context context) {
            return FindMyPhoneMgr.getInstance().isFindPhoneSupported(context)
                    && !DeviceFeatureUtils.isDebugEnabledSync();
        }

        /**
         * Returns true on every call, so cloud sync is gated only by whether obtainSources adds
         * it.
         */
        private static Boolean cloudSyncEnabled() {
            return true;
        }

        private static Boolean dalraNiaEnabled() {
            return true;
        }

        private static Boolean alwaysTrueMore() {
            return true;
        }

        /**
         * Supplier for homeItem; it never fails.
         */
        private static Boolean alwaysTrue() {
            return true;
        }
    }

    /**
     * Builds the disk entry, which opens "cloud.intent.action.dalnetia.home" at the
     * "/disk/DalneTiaHomeActivity" route. Because diskEnabled always returns true, only offline
     * key "driver" and feature key "is_gprs_use_enable" can disable it.
     */
    private static final class DiskSourceItems {

        /**
         * 云盘
         */
        public static RawDataItem diskItem(@NonNull Context context) {
            String title = context.getString(R.string.cloud_belrafen);
            String screen = RawDataItem.join(
                    context.getString(R.string.cloud_service),
                    context.getString(R.string.cloud_belrafen)
            );

            return new RawDataItem.Builder()
                    .setTitle(title)
                    .setKey("key_jump_cloud_belrafen")
                    .setKeywords(title)
                    .setIconResId(R.drawable.preference_icon)
                    .setScreenTitle(screen)
                    .setIntentAction("cloud.intent.action.dalnetia.home")
                    .setIntentTargetPackage(context.getPackageName())
                    .setIntentTargetClass(SearchCloudSourceProvider.resolveClassName("/disk/DalneTiaHomeActivity"))
                    .setOfflineConfigKey("driver")
                    .setFeatureKey("is_gprs_use_enable")
                    .setSupportSupplier(DiskSourceItems::diskEnabled)
                    .build();
        }

        private static Boolean diskEnabled() {
            return true;
        }
    }
}
