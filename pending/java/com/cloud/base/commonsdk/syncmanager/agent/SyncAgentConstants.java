/*
 * Holds shared sync constants: bundle and preference key strings, operation names, request-source
 * flags, batch limits, and, in DataType, the string id of each sync module. Its static helpers
 * classify or translate those module ids. One maps a switch preference key to a module name, and
 * another maps a module to the package of the app that owns its data. Others sort modules into
 * groups such as file modules or album-like backup and recovery modules. Every check compares with
 * equals, so ids are case-sensitive and a null module matches nothing.
 */
package com.cloud.base.commonsdk.syncmanager.agent;

import androidx.annotation.Keep;

import appcontext.AppContextProvider;

import gj.PrivateSafeHelper;

import cloud.nortatec.PackageChecker;

import s4.ModulePackages;

@Keep
public class SyncAgentConstants {

    private SyncAgentConstants() {
    }

    public static final String ACTION_UPDATE = "update";

    public static final int BACKUP = 0;
    public static final int RECOVERY = 1;

    public static final int ONE_BATCH_DOWNLOAD_DEFAULT_MAX_NUMBER = 100;
    public static final int ONE_BATCH_UPLOAD_DEFAULT_MAX_NUMBER = 100;

    /**
     * Request sources are bit flags: AUTO = 65536 and MANUAL = 131072 sit on separate bits, so
     * they can be combined and tested with &.
     */
    public static final int REQUEST_SOURCE_AUTO = 1 << 16;
    public static final int REQUEST_SOURCE_MANUAL = 1 << 17;
    /**
     * Shift binds tighter than |, so TIMING = 1048576 | 65536 = 1114112; it carries the AUTO bit,
     * so (source & REQUEST_SOURCE_AUTO) != 0 also holds for timed requests.
     */
    public static final int REQUEST_SOURCE_TIMING = 1 << 20 | REQUEST_SOURCE_AUTO;
    public static final int REQUEST_SOURCE_ANCHOR_NOT_MATCH = 8193;

    public static final String EXTRA_KEY_REQUEST_SOURCE = "REQUEST_SOURCE";
    public static final String SDK_VERSION_KEY = "sdkVersion";
    public static final String MODULE_PRIORITY_KEY = "cloud_dalvetec_priority";
    public static final String PREFIX_AUTO_SYNC_WHEN_PACKAGE_REMOVE = "auto_sync_when_package_remove_";
    /**
     * Prefixes combine as PREFIX_KEY + PREFIX_AUTO_SYNC + data type, e.g. "key_" + "auto_sync_" +
     * "contact" = "key_auto_sync_contact", the form that convertModuleKeyToName recognises.
     */
    public static final String PREFIX_AUTO_SYNC = "auto_sync_";
    public static final String PREFIX_KEY = "key_";

    public static final String OP_CLOUD_ACTIVE_DEVICE_CLOSE = "cloud-active-device-close";
    public static final String OP_CLOUD_ACTIVE_DEVICE_NOTICE = "cloud-active-device-notice";
    public static final String OP_CLOUD_SYNC_SWITCH_CLOSE = "cloud-sync-switch-close";
    public static final String OP_COLLECT = "collect";

    public static final String PUSH_TIPS_EXT = "tipMsg";
    public static final int MODULE_PRIORITY_DEFAULT_VALUE = 0;
    /**
     * 25 << 20 is computed as an int (26,214,400) and then widened to long; the download limit
     * below has the same value.
     */
    public static final long ONE_BATCH_UPLOAD_DEFAULT_MAX_SIZE = 25 << 20;
    public static final long ONE_BATCH_DOWNLOAD_DEFAULT_MAX_SIZE = 25 << 20;
    public static final String MODULE_KEY = "module";
    public static final String MODULE_IS_MAIN_MODULE_KEY = "isMainModule";
    public static final String MODULE_FILE_KEY = "hasFile";
    public static final String MAIN_MODULE_KEY = "mainModule";
    public static final String SCAN_AGENT_INTENT = "scan_agent_intent";
    public static final String IS_UPGRATE = "isUpgrate";
    public static final String SELF_UPGRADE_VERSION = "selfUpgradeVersion";
    public static final String TIMING_BACKUP_ENABLED = "timing_backup_enabled";
    public static final String RECOVERY_DONE = "_recovery_done";
    public static final String HAS_SMALL_BINARY_FILES = "hasSmallBinaryFiles";
    /**
     * Holds the same string as SELF_UPGRADE_VERSION, so either constant addresses the same entry.
     */
    public static final String KEY_SELF_UPGRADE = "selfUpgradeVersion";
    public static final String OP_UPGRADE_DELAY_COMPLETE = "delayUserCompleteAllModuleMigrate";
    public static final String INVITE_ACTION = "invite_album_shareGroup_member";
    public static final int IGNORE_LIMIT_FORCE_TYPE = 20211;
    // 电视端使用

    public static final String TV_LOGIN_STATUS_OP = "loginStatus";
    public static final String TV_SWITCH_OP = "switchStatus";

    /**
     * Turns a switch key built from PREFIX_KEY and PREFIX_AUTO_SYNC into its module id.
     * "key_auto_sync_note_jump" also maps to note. Null gives null, and so does any other key,
     * including one for an unlisted module such as sms.
     */
    public static String convertModuleKeyToName(String key) {
        if (key == null) {
            return null;
        }
        if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.CONTACT).equals(key)) {
            return DataType.CONTACT;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.NOTE).equals(key)) {
            return DataType.NOTE;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat("note_jump").equals(key)) {
            return DataType.NOTE;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.CALENDAR).equals(key)) {
            return DataType.CALENDAR;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.BOOKMARK).equals(key)) {
            return DataType.BOOKMARK;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.GALLERY).equals(key)) {
            return DataType.GALLERY;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.WIFI).equals(key)) {
            return DataType.WIFI;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.RECORD).equals(key)) {
            return DataType.RECORD;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.PRIVATESAFE).equals(key)) {
            return DataType.PRIVATESAFE;
        } else if (PREFIX_KEY.concat(PREFIX_AUTO_SYNC).concat(DataType.CODEBOOK).equals(key)) {
            return DataType.CODEBOOK;
        } else {
            return null;
        }
    }

    /**
     * True for the six file modules accepted by isFileModule and for note; e.g. "album" and "note"
     * give true, while "contact" gives false.
     */
    public static boolean hasTwoDataTypeSyncModule(String module) {
        if (isFileModule(module)
                || DataType.NOTE.equals(module)) {
            return true;
        }
        return false;
    }

    /**
     * File modules are album, record, album-tv, privatesafe, album_dir and desktop; null or any
     * other id returns false.
     */
    public static boolean isFileModule(String dataType) {
        if (DataType.GALLERY.equals(dataType)
                || DataType.RECORD.equals(dataType)
                || DataType.ALBUM_TV.equals(dataType)
                || DataType.PRIVATESAFE.equals(dataType)
                || DataType.GALLERY_DIR.equals(dataType)
                || DataType.DESKTOP_OPL.equals(dataType)) {
            return true;
        }
        return false;
    }

    /**
     * Maps a module id to the package of the app holding its data; null and unmapped modules
     * return "" rather than null, so the result is never null.
     */
    public static String convertModuleToPackage(String module) {
        if (module == null) {
            return "";
        }
        if (SyncAgentConstants.DataType.CONTACT.equals(module)) {
            return "com.android.contacts";
        } else if (SyncAgentConstants.DataType.NOTE.equals(module)) {
            // The note package is chosen on every call through PackageChecker.useNewNotePackage
            // with the application context, giving NOTE_PACKAGE_ALT when that returns true.
            if (PackageChecker.useNewNotePackage(AppContextProvider.getAppContext())) {
                return ModulePackages.NOTE_PACKAGE_ALT;
            }
            return ModulePackages.NOTE_PACKAGE;
        } else if (SyncAgentConstants.DataType.CALENDAR.equals(module)
                || SyncAgentConstants.DataType.CALENDAR_GROUP.equals(module)
                || SyncAgentConstants.DataType.CALENDAR_GROUP_SHARE.equals(module)
                || SyncAgentConstants.DataType.CALENDAR_SHARE.equals(module)
        ) {
            // All four calendar variants (calendar, calendar_group, calendar_group_share,
            // calendar_share) share one package, just as bookmark and news below both map to
            // BROWSER_PACKAGE.
            return ModulePackages.CALENDAR_PACKAGE;
        } else if (SyncAgentConstants.DataType.BOOKMARK.equals(module)) {
            return ModulePackages.BROWSER_PACKAGE;
        } else if (SyncAgentConstants.DataType.NEWS.equals(module)) {
            return ModulePackages.BROWSER_PACKAGE;
        } else if (SyncAgentConstants.DataType.GALLERY.equals(module)) {
            return ModulePackages.GALLERY_PACKAGE;
        } else if (SyncAgentConstants.DataType.PRIVATESAFE.equals(module)) {
            // The privatesafe package comes from PrivateSafeHelper at call time instead of from a
            // constant.
            return PrivateSafeHelper.INSTANCE.getPackageName();
        } else {
            return "";
        }
    }

    /**
     * The recovery set is album, album_dir, album_share, calendar_share, album-tv and screen; it
     * matches isLikeAlbumBackupModule except that calendar_share appears only here.
     */
    public static boolean isLikeAlbumRecoveryModule(String module) {
        return SyncAgentConstants.DataType.GALLERY.equals(module)
                || SyncAgentConstants.DataType.GALLERY_DIR.equals(module)
                || SyncAgentConstants.DataType.ALBUM_SHARE.equals(module)
                || SyncAgentConstants.DataType.CALENDAR_SHARE.equals(module)
                || SyncAgentConstants.DataType.ALBUM_TV.equals(module)
                || SyncAgentConstants.DataType.SCREEN.equals(module);
    }

    /**
     * The backup set has the same five album-like ids without calendar_share, so a calendar_share
     * module is grouped album-style on recovery only.
     */
    public static boolean isLikeAlbumBackupModule(String module) {
        return SyncAgentConstants.DataType.GALLERY.equals(module)
                || SyncAgentConstants.DataType.GALLERY_DIR.equals(module)
                || SyncAgentConstants.DataType.ALBUM_SHARE.equals(module)
                || SyncAgentConstants.DataType.ALBUM_TV.equals(module)
                || SyncAgentConstants.DataType.SCREEN.equals(module);
    }

    /**
     * Module ids are exchanged and compared as plain strings, and several constant names differ
     * from their values, e.g. GALLERY is "album" and DESKTOP_OPL is "desktop", so compare against
     * the constant rather than its name.
     */
    @Keep
    public static class DataType {

        public static final String CONTACT = "contact";
        public static final String NOTE = "note";
        public static final String GALLERY = "album";
        public static final String GALLERY_SLIM = "album_slim";
        public static final String GALLERY_BIG_FILE = "album_big_file";
        public static final String GALLERY_DIR = "album_dir";
        public static final String RECORD = "record";
        public static final String SETTING = "setting";
        public static final String MSG = "sms";
        public static final String DESKTOP_OPL = "desktop";
        public static final String APP = "app_layout";

        public static final String CALENDAR = "calendar";
        public static final String WIFI = "wifi";
        public static final String SAFE = "safe";

        public static final String BOOKMARK = "bookmark";
        public static final String NEWS = "news";
        public static final String AUTHORITY = "authority";
        // 查找手机
        public static final String FIND_PHONE = "findPhone";

        public static final String CLUSTER = "cluster";
        public static final String PHONE_GUARDIAN = "phone_guardian";
        public static final String CODEBOOK = "codebook";
        public static final String AI_MEMORY = "aimemory";
        public static final String OLD_BACKUP = "old_backup";
        public static final String FULL_BACKUP = "full_backup";
        public static final String TRIGGER_SYNC = "trigger";
        public static final String MANAGE_CLOUD_DATA = "manage_cloud_data";

        public static final String PUSH = "push";

        //云盘
        public static final String CLOUD_DISK = "cloud_belrafen";

        public static final String APP_PLATFORM = "app_platform";

        /**
         * TEST_DEMO and TEST_DEMO_NEW differ only by underscore versus hyphen and are distinct
         * ids.
         */
        public static final String TEST_DEMO = "test_demo";
        public static final String TEST_DEMO_NEW = "test-demo";

        public static final String PRIVATESAFE = "privatesafe";
        public static final String ALBUM_TV = "album-tv";

        public static final String CALLLOGS = "calllogs";

        public static final String ALBUM_ATLAS = "atlas";
        public static final String ALBUM_SHARE = "album_share";

        public static final String CALENDAR_SHARE = "calendar_share";
        public static final String CALENDAR_GROUP = "calendar_group";
        public static final String CALENDAR_GROUP_SHARE = "calendar_group_share";
        public static final String CALENDAR_PUSH = "calendar_push";
        public static final String CALENDAR_QUERY_SERVER = "cal";

        public static final String CLOUD_BACKUP = "cloud_zenvevia";

        public static final String SCREEN = "screen";
        public static final String BACKUP_MODULE = "backup_module";
        public static final String SAFE_PASSWORD = "safe_password";
        public static final String SWITCH_ALL = "switch_all";

        private DataType() {
        }
    }
}
