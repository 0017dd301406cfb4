/*
 * Builds two process-wide tables at start-up. One is a per-module flag saying whether network
 * speed is limited. The other is the list of SupportModule entries, each pairing a module name
 * with the package that owns it. initConfig fills the speed table, registers an extra full-backup
 * ModuleConfig with ModuleRegistry, and then builds the module list, all while holding the class
 * lock. getNetworkSpeedLimit and getAllSupportModule read these tables, so they report empty
 * results until initConfig has run. A LicenseController listener, added while the list is built,
 * later rewrites the package names of the browser and private safe entries when agree() is called,
 * then removes itself.
 */
package com.cloud.base.commonsdk.agent.config;

import screen.ScreenPackageHolder;

import com.cloud.base.commonsdk.agent.SupportModuleHelper;
import com.heytap.cloud.privacyapi.LicenseController;
import com.heytap.cloud.sdk.support.SupportModule;

import c2.ModuleConfig;
import backup.ModuleRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import utils.FeatureChecker;

import app.platform.bridge.PackageNames;

import logutil.LogUtils;

public class Config {
    private static final String TAG = "Config";
    /**
     * Module name of the third entry under the album package, kept beside the plain "album" and
     * "album_dir" names.
     */
    private static final String GALLERY_SUPPORT_CONFIG_V2 = "gallery_support_standard_code";
    /**
     * Starting package for both private safe entries; agree() later replaces it with
     * PackageNames.privateSafePkgName().
     */
    private static final String PKG_NAME_PRIVATE_SAFE = "com.oplus.encryption";
    /**
     * Keys are module names, and only the names put by initNetworkSpeedLimit map to true; a
     * missing key means no limit.
     */
    private static Map<String, Boolean> netWorkSpeedLimit = new HashMap<>();
    /**
     * Filled in insertion order by initAllSupportModule, and read and rewritten by the license
     * listener.
     */
    private static ArrayList<SupportModule> allSupportModule = new ArrayList<>();

    /**
     * Returns the shared list itself, not a copy, so a change made by one caller is seen by every
     * other caller; the lock covers only the return, not any later iteration.
     */
    public synchronized static ArrayList<SupportModule> getAllSupportModule() {
        return allSupportModule;
    }

    /**
     * 获取模块的网络速度是否限制
     *
     * @param moduleName 模块名
     * @return 返回是否模块网络速度限制
     */
    public static synchronized boolean getNetworkSpeedLimit(String moduleName) {
        // Null-safe unboxing: a module with no entry, such as "note", reports false, and so does
        // every module before initConfig has run; "album" reports true after initialization.
        Boolean limit = netWorkSpeedLimit.get(moduleName);
        return limit != null && limit;
    }

    /**
     * The order is speed flags, then the extra backup module, then the module list. Nothing clears
     * the tables first, so a second call appends the whole module list again.
     */
    public synchronized static void initConfig() {
        initNetworkSpeedLimit();
        initExtraModule();
        initAllSupportModule();
    }

    /**
     * Registers one ModuleConfig named "full_backup". Its backup, source and target directories
     * and its tag all use PackageNames.fullBackupKey, and it is unencrypted, non-incremental,
     * enabled and priority 0. It is not synchronized itself, so it is guarded only when reached
     * through initConfig.
     */
    public static void initExtraModule() {
        ModuleConfig fullBackup = new ModuleConfig.Builder()
                .setName("full_backup")
                .setBackupDir(PackageNames.fullBackupKey)
                .setEncrypted(false)
                .setIncremental(false)
                .setPriority(0)
                .setTargetDir(PackageNames.fullBackupKey)
                .setSourceDir(PackageNames.fullBackupKey)
                .setEnabled(true)
                .setTag(PackageNames.fullBackupKey)
                .build();
        ModuleRegistry.register(fullBackup);
    }

    /**
     * Five module names get the limit flag; "atlas" is flagged regardless of region, even though
     * its SupportModule entry is region-dependent.
     */
    private static synchronized void initNetworkSpeedLimit() {
        netWorkSpeedLimit.put("album", true);
        netWorkSpeedLimit.put("album_dir", true);
        netWorkSpeedLimit.put("record", true);
        netWorkSpeedLimit.put("atlas", true);
        netWorkSpeedLimit.put("privatesafe", true);
    }

    /**
     * Appends one supported entry per module name, each built with setSupport(true) and, where
     * given, the package name read from PackageNames at this moment. Reassigning those static
     * fields later does not change entries already built; only the license listener below rewrites
     * them.
     */
    public synchronized static void initAllSupportModule() {
        SupportModule albumSupportModule = new SupportModule.Builder().setPkgName(PackageNames.albumPkgName)
                .setModuleName("album")
                .setSupport(true).build();
        allSupportModule.add(albumSupportModule);

        SupportModule albumDirSuportModule = new SupportModule.Builder().setPkgName(PackageNames.albumPkgName)
                .setModuleName("album_dir")
                .setSupport(true).build();
        allSupportModule.add(albumDirSuportModule);

        // Same package as album, under the second module name held in GALLERY_SUPPORT_CONFIG_V2.
        SupportModule gallerySupportModuleV2 = new SupportModule.Builder().setPkgName(PackageNames.albumPkgName)
                .setModuleName(GALLERY_SUPPORT_CONFIG_V2)
                .setSupport(true).build();
        allSupportModule.add(gallerySupportModuleV2);

        SupportModule notesSupportModule = new SupportModule.Builder().setPkgName(PackageNames.recordPkgName)
                .setModuleName("record")
                .setSupport(true).build();
        allSupportModule.add(notesSupportModule);

        SupportModule calendarNote = new SupportModule.Builder().setPkgName(PackageNames.notePkgName)
                .setModuleName("note")
                .setSupport(true).build();
        allSupportModule.add(calendarNote);

        SupportModule contactSupportModule = new SupportModule.Builder().setPkgName(PackageNames.calendarPkgName)
                .setModuleName("calendar")
                .setSupport(true).build();
        allSupportModule.add(contactSupportModule);

        SupportModule calendarGroupShareSupportModule = new SupportModule.Builder().setPkgName(PackageNames.calendarPkgName)
                .setModuleName("calendar_group_share")
                .setSupport(true).build();
        allSupportModule.add(calendarGroupShareSupportModule);

        SupportModule calendarGroupSupportModule = new SupportModule.Builder().setPkgName(PackageNames.calendarPkgName)
                .setModuleName("calendar_group")
                .setSupport(true).build();
        allSupportModule.add(calendarGroupSupportModule);

        SupportModule calendarShareModule = new SupportModule.Builder().setPkgName(PackageNames.calendarPkgName)
                .setModuleName("calendar_share")
                .setSupport(true).build();
        allSupportModule.add(calendarShareModule);

        SupportModule callLogsSupportModule = new SupportModule.Builder().setPkgName(PackageNames.codebookPkgName)
                .setModuleName("codebook")
                .setSupport(true).build();
        allSupportModule.add(callLogsSupportModule);

        // The contact and calllogs entries share the same package literal.
        SupportModule calllogsSupportModule = new SupportModule.Builder().setPkgName("com.android.contacts")
                .setModuleName("contact")
                .setSupport(true).build();
        allSupportModule.add(calllogsSupportModule);

        SupportModule calllogSupportModule = new SupportModule.Builder().setPkgName("com.android.contacts")
                .setModuleName("calllogs")
                .setSupport(true).build();
        allSupportModule.add(calllogSupportModule);

        SupportModule smsSupportModule = new SupportModule.Builder().setPkgName("com.android.mms")
                .setModuleName("sms")
                .setSupport(true).build();
        allSupportModule.add(smsSupportModule);

        SupportModule settingModule = new SupportModule.Builder().setPkgName("com.android.settings")
                .setModuleName("setting")
                .setSupport(true).build();
        allSupportModule.add(settingModule);

        // The package comes from ScreenPackageHolder at build time.
        SupportModule screenModule = new SupportModule.Builder().setPkgName(ScreenPackageHolder.INSTANCE.getPkgName())
                .setModuleName("screen")
                .setSupport(true).build();
        allSupportModule.add(screenModule);

        SupportModule wifiModule = new SupportModule.Builder().setPkgName(PackageNames.wifiPkgName)
                .setModuleName("wifi")
                .setSupport(true).build();
        allSupportModule.add(wifiModule);

        SupportModule newsModule = new SupportModule.Builder().setPkgName(PackageNames.browserPkgName)
                .setModuleName("news")
                .setSupport(true).build();
        allSupportModule.add(newsModule);

        SupportModule bookmarkModule = new SupportModule.Builder().setPkgName(PackageNames.browserPkgName)
                .setModuleName("bookmark")
                .setSupport(true).build();
        allSupportModule.add(bookmarkModule);

        // Both private safe entries start with PKG_NAME_PRIVATE_SAFE until agree() swaps in the
        // package queried from PackageNames.
        SupportModule privatesafe = new SupportModule.Builder().setPkgName(PKG_NAME_PRIVATE_SAFE)
                .setModuleName("privatesafe")
                .setSupport(true).build();
        allSupportModule.add(privatesafe);

        SupportModule privatesafeSync = new SupportModule.Builder().setPkgName(PKG_NAME_PRIVATE_SAFE)
                .setModuleName("PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC")
                .setSupport(true).build();
        allSupportModule.add(privatesafeSync);

        // Registered before the last entries are appended; agree() walks the list as it stands
        // when it runs and matches entries by module name only.
        LicenseController.Companion.get().addListener(new LicenseController.LicenseListener() {
            @Override
            public void agree() {
                // Refreshes the static browser package first, so both the matched entries and any
                // later reader of PackageNames.browserPkgName get the queried value.
                PackageNames.browserPkgName = PackageNames.queryBrowserPkgName();
                for (SupportModule module : allSupportModule) {
                    if (module.getModuleName().equals("bookmark") || module.getModuleName().equals("news")) {
                        module.setPkgName(PackageNames.browserPkgName);
                        LogUtils.i(TAG, "browser package name:" + PackageNames.browserPkgName);
                    }
                }
                for (SupportModule module : allSupportModule) {
                    if (module.getModuleName().equals("privatesafe") || module.getModuleName().equals(SupportModuleHelper.PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC)) {
                        module.setPkgName(PackageNames.privateSafePkgName());
                        LogUtils.i(TAG, "private safe package name:" + PackageNames.privateSafePkgName());
                    }
                }
                // Unregisters so the rewrite happens once per registration; this here refers to
                // the anonymous listener, not to Config.
                LicenseController.Companion.get().removeListener(this);
            }
        });

        SupportModule appLayoutModule = new SupportModule.Builder().setPkgName(PackageNames.appLayoutPkgName)
                .setModuleName("app_layout")
                .setSupport(true).build();
        allSupportModule.add(appLayoutModule);

        // The lock_screen, browser and ugc entries are built without a package name.
        SupportModule lockScreenModule = new SupportModule.Builder()
                .setModuleName("lock_screen")
                .setSupport(true).build();
        allSupportModule.add(lockScreenModule);

        SupportModule browserModule = new SupportModule.Builder()
                .setModuleName("browser")
                .setSupport(true).build();
        allSupportModule.add(browserModule);

        SupportModule ugcSupportModule = new SupportModule.Builder()
                .setModuleName("ugc")
                .setSupport(true).build();
        allSupportModule.add(ugcSupportModule);

        // atlas is added only outside limited regions, as FeatureChecker reports at init time.
        if (!FeatureChecker.isLimitedRegion()) {
            SupportModule atlasSupportModule = new SupportModule.Builder()
                    .setModuleName("atlas")
                    .setSupport(true).build();
            allSupportModule.add(atlasSupportModule);
        }
        // The last entry takes its package from PackageNames.testDemoPkgName.
        SupportModule testDemoModule = new SupportModule.Builder()
                .setPkgName(PackageNames.testDemoPkgName)
                .setModuleName("test-demo")
                .setSupport(true).build();
        allSupportModule.add(testDemoModule);
    }
}
