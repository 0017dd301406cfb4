/*
 * Holds fixed tables of sync module and provider names and answers membership questions about
 * them. A static initializer copies the arrays into lists once at class load; afterwards
 * addProvider and addModule can extend two of those lists, while the rest stay fixed. Some answers
 * also depend on runtime state: a feature flag picks the enabled set, installed packages decide
 * news and screen support, and a module config manager gates note and bookmark.
 */
package com.cloud.framework.schedule.impl;

import android.content.Context;

import app.config3.AppConstants;
import app.context.GlobalContext;
import app.environment.EnvironmentConfig;
import app.proxy.BuildInfoProxy;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import sync.module.SyncModuleConfigManager;
import utils.CloudLog;

import java.util.ArrayList;
import java.util.List;

public class SyncModuleSupport {
    private static final String TAG = "SyncModuleSupport";

    /**
     * Eighteen short module names; they seed allModuleList, and getModuleNames returns this array
     * itself.
     */
    private static final String[] providerPackages = {
            "album", "bookmark", "news",
            "record", "wifi", "calendar",
            "calendar_group", "calendar_group_share",
            "calendar_share", "note", "contact",
            "setting", "calllogs", "sms",
            "app_layout", "album_dir", "screen",
            "privatesafe"};
    /**
     * Authority and package names that seed providerList, which isProviderSupported checks.
     */
    private static final String[] moduleNames = {"com.android.contacts",
            AppConstants.NOTES_AUTHORITY, AppConstants.CALENDAR_AUTHORITY,
            AppConstants.BOOKMARK_AUTHORITY, AppConstants.BROWSER_PACKAGE_NAME,
            "com.android.providers.telephony", "com.android.providers.settings",
            AppConstants.RECORD_AUTHORITY, AppConstants.WIFI_AUTHORITY,
            AppConstants.ALBUM_AUTHORITY, AppConstants.DATA_AUTHORITY};

    /**
     * Built from the arrays by initLists; only allModuleList and providerList change afterwards,
     * through the synchronized add methods.
     */
    private static final List<String> mainModuleList = new ArrayList<>();
    private static final List<String> backupOnlyModuleList = new ArrayList<>();

    /**
     * isBackupOnlyModule also accepts any currently enabled module, not just these.
     */
    private static final String[] backupOnlyModules = {
            "cloud_zenvevia",
            "record", "album_share", "privatesafe",
            "contact", "note", "bookmark", "news",
            "atlas"
    };

    private static final String[] mainModules = {
            "contact", "note",
            "calendar_group", "calendar",
            "calendar_group_share", "calendar_share",
            "bookmark", "news",
            "record", "privatesafe",
            "wifi", "album"
    };

    /**
     * Used when AppUtils.isFeatureEnabled() is false; the alternate set drops app_layout.
     */
    private static final String[] defaultModules = {
            "app_layout", "sms", "calllogs",
            "setting", "screen"
    };

    private static final String[] alternateModules = {
            "calllogs", "sms",
            "setting", "screen"
    };

    /**
     * Defines isAlbumModule, which therefore also answers true for note.
     */
    private static final String[] albumModules = {
            "album", "album_dir", "note"
    };

    /**
     * Scanned directly by isShareModule; no list copy is kept.
     */
    private static final String[] shareModules = {
            "calendar_share", "calendar_group", "calendar_group_share",
            "album_share"
    };

    private static final List<String> albumModuleList = new ArrayList<>();

    private static final List<String> providerList = new ArrayList<>();
    private static final List<String> allModuleList = new ArrayList<>();

    static {
        // Works because the list fields above are already initialized, since static initializers
        // run in textual order; moving this block above them would call add on null.
        initLists();
    }

    /**
     * The contains checks keep one entry per name in first-seen order.
     */
    private static void initLists() {
        for (String ms : mainModules) {
            if (!mainModuleList.contains(ms)) {
                mainModuleList.add(ms);
            }
        }

        for (String ms : backupOnlyModules) {
            if (!backupOnlyModuleList.contains(ms)) {
                backupOnlyModuleList.add(ms);
            }
        }

        for (String ms : providerPackages) {
            if (!allModuleList.contains(ms)) {
                allModuleList.add(ms);
            }
        }

        for (String ms : moduleNames) {
            if (!providerList.contains(ms)) {
                providerList.add(ms);
            }
        }

        for (String ms : albumModules) {
            if (!albumModuleList.contains(ms)) {
                albumModuleList.add(ms);
            }
        }
    }

    public synchronized static void addProvider(String provider) {
        if (!providerList.contains(provider)) {
            providerList.add(provider);
        }
    }

    public synchronized static void addModule(String module) {
        if (!allModuleList.contains(module)) {
            allModuleList.add(module);
        }
    }

    /**
     * Returns the fixed array, so names added through addModule do not appear here.
     */
    public static String[] getModuleNames() {
        return providerPackages;
    }

    public static boolean isKnownModule(String module) {
        return allModuleList.contains(module);
    }

    public static String[] getMainModules() {
        return mainModuleList.toArray(new String[mainModuleList.size()]);
    }

    /**
     * album_share counts as main although mainModules lacks it; module must be non-null because
     * equals is called on it.
     */
    public static boolean isMainModule(String module) {
        return mainModuleList.contains(module) || module.equals("album_share");
    }

    /**
     * Example: feature off and screen unsupported gives app_layout, sms, calllogs, setting;
     * feature on and screen supported gives calllogs, sms, setting, screen.
     */
    public static String[] getEnabledModules() {
        String[] moduleArray = AppUtils.isFeatureEnabled() ? alternateModules : defaultModules;
        List<String> enableModules = new ArrayList<>();
        for (String module : moduleArray) {
            // the screen module is only offered when the screen sync app supports it
            if (module.equals("screen")) {
                if (isScreenSyncSupported(GlobalContext.getContext()))
                    enableModules.add(module);
            } else {
                enableModules.add(module);
            }
        }
        if (enableModules.size() > 0)
            return enableModules.toArray(new String[enableModules.size()]);
        else
            return new String[0];
    }

    /**
     * Rebuilds the enabled list on each call, so the screen package check runs every time.
     */
    public static boolean isEnabledModule(String module) {
        if (module == null) {
            return false;
        }
        String[] enabledModules = getEnabledModules();
        for (String enabledModule : enabledModules) {
            if (enabledModule.equals(module)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProviderSupported(String key) {
        // Covers moduleNames plus anything registered through addProvider.
        if (providerList.contains(key)) {
            return true;
        }
        // the test environment additionally accepts the data authority
        if (EnvironmentConfig.isTestEnvironment() && key.equals(AppConstants.DATA_AUTHORITY)) {
            return true;
        }
        return false;
    }

    public static boolean isAlbumModule(String name) {
        return albumModuleList.contains(name);
    }

    /**
     * Two gates: the name must be a main module, then note and bookmark follow the module config
     * manager and news follows browser presence; every other main module returns true. Example:
     * sms fails the first gate and returns false.
     */
    public static boolean isModuleSupported(Context context, String name) {
        if (name == null) {
            return false;
        }

        if (!isMainModule(name) && !name.equals("album_share")) {
            return false;
        }

        if (name.equals("note")) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.NOTE.getModuleId());
        } else if (name.equals("bookmark")) {
            return SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.BOOKMARK.getModuleId());
        } else if (name.equals("news")) {
            return isNewsSupported(context);
        }

        return true;
    }

    /**
     * Support means only that the browser package is installed; the result is logged at info
     * level.
     */
    public static boolean isNewsSupported(Context context) {
        boolean installed = ThirdAppInfoHelper.isPackageInstalled(context, AppConstants.BROWSER_PACKAGE_NAME);
        CloudLog.info(TAG, "isNewsSupported installed : " + installed);
        return installed;
    }

    /**
     * A null name returns false, since equals is called on each array entry.
     */
    public static boolean isShareModule(String name) {
        for (String module : shareModules) {
            if (module.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: sms is not in backupOnlyModules but returns true as an enabled module; a null name
     * returns false.
     */
    public static boolean isBackupOnlyModule(String name) {
        return backupOnlyModuleList.contains(name) || isEnabledModule(name);
    }

    /**
     * Needs the package to be installed and its version code to be at least 108000. Both checks
     * use the screen package name from BuildInfoProxy.
     */
    public static boolean isScreenSyncSupported(Context context) {
        boolean installed = ThirdAppInfoHelper.isPackageInstalled(context, BuildInfoProxy.instance.getScreenPackageName());
        long versionCode = ThirdAppInfoHelper.getInstalledVersionCode(context, BuildInfoProxy.instance.getScreenPackageName());
        boolean isServiceSupport = versionCode >= 108000;
        CloudLog.debug(TAG, "isScreenSyncSupported installed: " + installed + " versionCode:" + versionCode);
        // Both conditions must hold, so a version code reported for a package that is not
        // installed cannot enable screen sync.
        return installed && isServiceSupport;
    }

}
