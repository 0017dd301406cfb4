/*
 * Holds constants shared by sync and backup code: intent extra keys and request-source flags, key
 * prefixes, per-batch transfer limits, backup and recovery operation codes, and the DataType
 * module identifiers. The only logic is convertModuleToPackage, which maps a DataType module
 * string to the package of the app that owns that data. For some modules it reads the application
 * context or a private-safe holder at call time, so its result can differ between devices.
 */
package com.cloud.base.commonsdk.constant;

import androidx.annotation.Keep;

import app.support.AppContextHolder;

import privatesafe.PrivateSafeHolder;

import app.platform.bridge.PackageNames;

import syncstate.SyncStateChecker;

@Keep
public class SyncAgentConstants {
	    public static final String EXTRA_KEY_REQUEST_SOURCE = "REQUEST_SOURCE";
	    /**
	     * The two source flags use separate bits: 0x00020000 (131072) for manual and 0x00010000
	     * (65536) for auto. They never equal each other and share no bit.
	     */
	    public static final int REQUEST_SOURCE_MANUAL = 0x00020000;
	    public static final int REQUEST_SOURCE_AUTO = 0x00010000;

	    public static final String SCAN_AGENT_INTENT = "scan_agent_intent";

	    public static final String PREFIX_KEY = "key_";

	    public static final String PREFIX_AUTO_SYNC = "auto_sync_";
	    public static final String PREFIX_AUTO_SYNC_WHEN_PACKAGE_REMOVE = "auto_sync_when_package_remove_";

	    public static final String ACTION_UPDATE = "update";

	    public static final String MODULE_KEY = "module";

	    public static final String PUSH_TIPS_EXT = "tipMsg";

	    /**
	     * 25 * 1024 * 1024 is evaluated in int as 26214400 bytes, well inside int range, and is
	     * then widened to long.
	     */
	    public static final long ONE_BATCH_DOWNLOAD_DEFAULT_MAX_SIZE = 25 * 1024 * 1024;//单次批量下载的大小，默认25M
	    public static final int ONE_BATCH_DOWNLOAD_DEFAULT_MAX_NUMBER = 100;//单次批量下载的数目，默认100

	    public static final long ONE_BATCH_UPLOAD_DEFAULT_MAX_SIZE = 25 * 1024 * 1024;//单次批量上传的大小，默认25M
	    public static final int ONE_BATCH_UPLOAD_DEFAULT_MAX_NUMBER = 100;//单次批量上传的数目，默认100

	    public static final int BACKUP = 0;
	    public static final int RECOVERY = 1;

	    public static final int IGNORE_LIMIT_FORCE_TYPE = 20211;
	    public static final String IS_UPGRATE = "isUpgrate";

	    public static final String KEY_SELF_UPGRADE= "selfUpgradeVersion";

	    /**
	     * The private constructor leaves the class usable only through its static members.
	     */
	    private SyncAgentConstants() {
	    }

	    //根据模块名获取对应应用的包名，无对应时返回空串
	    public static String convertModuleToPackage(String module) {
		        // A null module returns the same empty string used for unmatched modules, so every
		        // input gets a non-null result.
		        if (module == null) {
			            return "";
		        }
		        if (DataType.CONTACT.equals(module)) {
			            return "com.android.contacts";
		        }
		        // The note package is chosen on every call by checking sync-state support against
		        // the global application context, so the answer depends on the running device.
		        if (DataType.NOTE.equals(module)) {
			            if (SyncStateChecker.isSupported(AppContextHolder.get())) {
				                return PackageNames.NOTE_ALTERNATE;
			            }
			            return PackageNames.NOTE;
		        }
		        // Four calendar variants share one package. CALENDAR_PUSH and
		        // CALENDAR_QUERY_SERVER are not listed, so "calendar_push" falls through to the
		        // empty string.
		        if (DataType.CALENDAR.equals(module) || DataType.CALENDAR_GROUP.equals(module)
				        || DataType.CALENDAR_GROUP_SHARE.equals(module) || DataType.CALENDAR_SHARE.equals(module)) {
			            return PackageNames.CALENDAR;
		        }
		        // Bookmark and news both resolve to the browser package, so a package cannot be
		        // mapped back to a single module.
		        if (DataType.BOOKMARK.equals(module)) {
			            return PackageNames.BROWSER;
		        }
		        if (DataType.NEWS.equals(module)) {
			            return PackageNames.BROWSER;
		        }
		        if (DataType.GALLERY.equals(module)) {
			            return PackageNames.GALLERY;
		        }
		        // The private-safe package comes from a singleton holder rather than a constant.
		        if (DataType.PRIVATESAFE.equals(module)) {
			            return PrivateSafeHolder.INSTANCE.getPackageName();
		        }
		        // Any other module, for example "sms" or "wifi", has no owning package here and
		        // yields the empty string.
		        return "";
	    }

	    /**
	     * These are module identifiers compared by string value. Several values differ from their
	     * names, such as GALLERY being "album" and CALENDAR_QUERY_SERVER being "cal".
	     */
	    @Keep
	    public static class DataType {

		        private DataType() {
		        }

		        public static final String APP_PLATFORM = "app_platform";
		        public static final String CONTACT = "contact";
		        public static final String GALLERY = "album";
		        public static final String GALLERY_DIR = "album_dir";
		        public static final String GALLERY_SLIM = "album_slim";
		        public static final String MSG = "sms";
		        public static final String NOTE = "note";
		        public static final String BOOKMARK = "bookmark";

		        public static final String NEWS = "news";
		        public static final String SETTING = "setting";
		        public static final String DESKTOP_OPL = "desktop";
		        public static final String FIND_PHONE = "findPhone";
		        public static final String TEST_DEMO = "test_demo";
		        /**
		         * This differs from TEST_DEMO only by a hyphen in place of the underscore, so the
		         * two never match in equals checks.
		         */
		        public static final String TEST_DEMO_NEW = "test-demo";
		        public static final String APP = "app_layout";
		        public static final String CALENDAR_QUERY_SERVER = "cal";
		    	public static final String CALENDAR = "calendar";
	    		public static final String CALENDAR_PUSH = "calendar_push";
	    		public static final String CALENDAR_GROUP = "calendar_group";
	    		public static final String CALENDAR_GROUP_SHARE = "calendar_group_share";
	    		public static final String CALENDAR_SHARE = "calendar_share";
			    public static final String CALLLOGS = "calllogs";
			    public static final String RECORD = "record";
			    public static final String WIFI = "wifi";
			    public static final String SCREEN = "screen";

		    	public static final String CODEBOOK = "codebook";
	    		public static final String CLUSTER = "cluster";
	    		public static final String AI_MEMORY="aimemory";

		    	public static final String FULL_BACKUP = "full_backup";
		    	public static final String SWITCH_ALL = "switch_all";
		    	public static final String TRIGGER_SYNC = "trigger";
		    public static final String CLOUD_BACKUP = "cloud_zenvevia";
		    	public static final String CLOUD_DISK = "cloud_belrafen";
		    	public static final String BACKUP_MODULE = "backup_module";

		    	public static final String AUTHORITY = "authority";

			//专辑共享
		    	public static final String ALBUM_SHARE = "album_share";
		    	public static final String GALLERY_BIG_FILE = "album_big_file";
			//图集atlas数据
			public static final String ALBUM_ATLAS = "atlas";

			public static final String SAFE = "safe";

		    public static final String SAFE_PASSWORD = "safe_password";

			/**
			 * 隐私密保模块
			 */
			public static final String PRIVATESAFE = "privatesafe";

		    //手机管家模块
		    public static final String PHONE_GUARDIAN = "phone_guardian";

	    }
}
