/*
 * Builds the process-wide list of SupportModule entries, each pairing a module name with a package
 * name, and registers one extra full_backup module in ModuleRegistry. Two initializers append to
 * the same static list, each guarded by its own flag, so each adds its entries once. The order in
 * which they are first called decides the order of entries. initConfig runs the extra registration
 * before the main list. getAllSupportModule hands out the list itself, so callers see later
 * additions and package rewrites.
 */
package com.cloud.module.util;

import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.sdk.support.SupportModule;

import java.util.ArrayList;

import app.config3.AppConstants;
import utils.CloudLog;
import app.proxy.BuildInfoProxy;

public class Config {
    private static final String TAG = "Config";
    private static final String PKG_NAME_PRIVATE_SAFE ="com.oplus.encryption";
    private static final String GALLERY_SUPPORT_CONFIG_V2 = "gallery_support_standard_code" ;
    private static final String PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC = "PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC";
    /**
     * Shared by both initializers. Here entries are only appended or have their package name
     * changed in place; none are removed.
     */
    private static ArrayList<SupportModule> allSupportModule = new ArrayList<>();
    /**
     * Set at the end of initAllOldBackupModule; once it is true, that method adds nothing.
     */
    private static   boolean isOldBackupInit  = false  ;
    private static   boolean isSupportModuleInit  = false  ;

    /**
     * Returns the live list rather than a copy, so entries the initializers add or rewrite after
     * this call are visible to the caller.
     */
    public static synchronized  ArrayList<SupportModule> getAllSupportModule(){
         return  allSupportModule  ;
    }
     /**
      * Appends five backup entries: call logs, SMS, settings, screen and app_layout. screen reads
      * its package from BuildInfoProxy at call time, and app_layout uses AppConstants.tokenKey.
      */
     public static  void  initAllOldBackupModule(){
         if (isOldBackupInit){
             return;
         }
         // Call logs use the same package as the contact entry added by initAllSupportModule, so
         // one package can appear under several module names in the list.
         SupportModule callsLog = (new SupportModule.Builder())
                 .setPkgName("com.android.contacts")
                 .setModuleName("calllogs")
                 .setSupport(true)
                 .build();
         allSupportModule.add(callsLog);

         SupportModule sms = (new SupportModule.Builder())
                 .setPkgName("com.android.mms")
                 .setModuleName("sms")
                 .setSupport(true)
                 .build();
         allSupportModule.add(sms);

         SupportModule setting = (new SupportModule.Builder())
                 .setPkgName("com.android.settings")
                 .setModuleName("setting")
                 .setSupport(true)
                 .build();
         allSupportModule.add(setting);

         SupportModule screen = (new SupportModule.Builder())
                 .setPkgName(BuildInfoProxy.instance.getScreenPackageName())
                 .setModuleName("screen")
                 .setSupport(true)
                 .build();
         allSupportModule.add(screen);

         SupportModule appLayout = (new SupportModule.Builder())
                 .setPkgName(AppConstants.tokenKey)
                 .setModuleName("app_layout")
                 .setSupport(true)
                 .build();
         allSupportModule.add(appLayout);

         isOldBackupInit = true ;
     }
    /**
     * Runs once per process. The flag is set only after all entries are added, so any later
     * call returns at once.
     */
    public synchronized static void initAllSupportModule() {
        if (isSupportModuleInit) {
            return;
        }


        // album, album_dir and the entry named by GALLERY_SUPPORT_CONFIG_V2 all use
        // AppConstants.appSecret as their package.
        SupportModule album = (new SupportModule.Builder())
                .setPkgName(AppConstants.appSecret)
                .setModuleName("album")
                .setSupport(true)
                .build();
        allSupportModule.add(album);

        SupportModule album_dir = (new SupportModule.Builder())
                .setPkgName(AppConstants.appSecret)
                .setModuleName("album_dir")
                .setSupport(true)
                .build();
        allSupportModule.add(album_dir);

        SupportModule v2support = (new SupportModule.Builder())
                .setPkgName(AppConstants.appSecret)
                .setModuleName(GALLERY_SUPPORT_CONFIG_V2)
                .setSupport(true)
                .build();
        allSupportModule.add(v2support);


        SupportModule record = (new SupportModule.Builder())
                .setPkgName(AppConstants.scheme)
                .setModuleName("record")
                .setSupport(true)
                .build();
        allSupportModule.add(record);

        SupportModule note = (new SupportModule.Builder())
                .setPkgName(AppConstants.secondaryHost)
                .setModuleName("note")
                .setSupport(true)
                .build();
        allSupportModule.add(note);


        // The four calendar entries all share AppConstants.primaryHost as their package.
        SupportModule calendar = (new SupportModule.Builder())
                .setPkgName(AppConstants.primaryHost)
                .setModuleName("calendar")
                .setSupport(true)
                .build();
        allSupportModule.add(calendar);

        SupportModule calendar_group_share = (new SupportModule.Builder())
                .setPkgName(AppConstants.primaryHost)
                .setModuleName("calendar_group_share")
                .setSupport(true)
                .build();
        allSupportModule.add(calendar_group_share);

        SupportModule calendar_group = (new SupportModule.Builder())
                .setPkgName(AppConstants.primaryHost)
                .setModuleName("calendar_group")
                .setSupport(true)
                .build();
        allSupportModule.add(calendar_group);

        SupportModule calendar_share = (new SupportModule.Builder())
                .setPkgName(AppConstants.primaryHost)
                .setModuleName("calendar_share")
                .setSupport(true)
                .build();
        allSupportModule.add(calendar_share);

        SupportModule codebook = (new SupportModule.Builder())
                .setPkgName(AppConstants.productKey)
                .setModuleName("codebook")
                .setSupport(true)
                .build();
        allSupportModule.add(codebook);


        SupportModule contact = (new SupportModule.Builder())
                .setPkgName("com.android.contacts")
                .setModuleName("contact")
                .setSupport(true)
                .build();
        allSupportModule.add(contact);
        SupportModule wifi = (new SupportModule.Builder())
                .setPkgName(AppConstants.region)
                .setModuleName("wifi")
                .setSupport(true)
                .build();
        allSupportModule.add(wifi);
        SupportModule news = (new SupportModule.Builder())
                .setPkgName(AppConstants.browserPackage)
                .setModuleName("news")
                .setSupport(true)
                .build();
        allSupportModule.add(news);

        SupportModule bookmark = (new SupportModule.Builder())
                .setPkgName(AppConstants.browserPackage)
                .setModuleName("bookmark")
                .setSupport(true)
                .build();
        allSupportModule.add(bookmark);
        //添加私密保险库备份模块支持列表
        SupportModule privateSafe = (new SupportModule.Builder())
                .setPkgName(PKG_NAME_PRIVATE_SAFE)
                .setModuleName("privatesafe")
                .setSupport(true)
                .build();
        allSupportModule.add(privateSafe);

        // Like the entry above it, this one is built with PKG_NAME_PRIVATE_SAFE. The second loop
        // below replaces the package of both with AppConstants.getEnvironment().
        SupportModule privateSafev2support = (new SupportModule.Builder())
                .setPkgName(PKG_NAME_PRIVATE_SAFE)
                .setModuleName(PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC)
                .setSupport(true)
                .build();
        allSupportModule.add(privateSafev2support);

        // news and bookmark were built with the old browserPackage value, and it is read again
        // here. The loop below rewrites both entries, so it must stay after this assignment.
        AppConstants.browserPackage = BuildInfoProxy.instance.getBrowserPackageName();
        for (SupportModule supportModule : allSupportModule) {
            if (supportModule.getModuleName().equals("bookmark") || supportModule.getModuleName().equals("news")) {
                supportModule.setPkgName(AppConstants.browserPackage);
                CloudLog.warn(TAG, "browser package name:" + AppConstants.browserPackage);
            }
        }

        // Whatever package the two private-safe entries were built with is overwritten here with
        // the current environment value.
        for (SupportModule supportModule : allSupportModule) {
            // Each match reads getEnvironment() again.
            if (supportModule.getModuleName().equals("privatesafe") || supportModule.getModuleName().equals(PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC)) {
                String environment = AppConstants.getEnvironment();
                supportModule.setPkgName(environment);
                CloudLog.warn(TAG, "private safe package name:" + environment);
            }
        }

        // These three entries set no package name, unlike every entry before them.
        SupportModule lockScreen = (new SupportModule.Builder())
                .setModuleName("lock_screen")
                .setSupport(true)
                .build();
        allSupportModule.add(lockScreen);

        SupportModule browser = (new SupportModule.Builder())
                .setModuleName("browser")
                .setSupport(true)
                .build();
        allSupportModule.add(browser);

        SupportModule ugc = (new SupportModule.Builder())
                .setModuleName("ugc")
                .setSupport(true)
                .build();
        allSupportModule.add(ugc);
        // atlas is added only when AppUtils.isFeatureEnabled() returns false.
        if (!AppUtils.isFeatureEnabled()) {
            SupportModule atlas = (new SupportModule.Builder())
                    .setModuleName("atlas")
                    .setSupport(true)
                    .build();
            allSupportModule.add(atlas);
        }

        //添加一个demo
        SupportModule demo = (new SupportModule.Builder())
                .setPkgName(AppConstants.saltKey)
                .setModuleName("test-demo")
                .setSupport(true)
                .build();
        // The test-demo entry uses AppConstants.saltKey as its package and is added
        // unconditionally.
        allSupportModule.add(demo);

        isSupportModuleInit = true;
    }


    /**
     * Synchronized as a whole, so a second caller waits until both the registration and the list
     * build have finished.
     */
    public synchronized static void initConfig() {
        initExtraModule();
        initAllSupportModule();
    }

    /**
     * Registers full_backup with AppConstants.sourceTag as its package, directory, key and extra.
     * It is hidden from the UI, not sync-enabled, and has order 0.
     */
    public static void initExtraModule() {
        {
            String extra = AppConstants.sourceTag;
            ModuleInfo2 moduleInfo = new ModuleInfo2.Builder()
                    .setModuleName("full_backup")
                    .setPkgName(extra)
                    .setSyncEnabled(false)
                    .setShowInUi(false)
                    .setOrder(0)
                    .setDirName(extra)
                    .setKeyName(extra)
                    .setSupport(true)
                    .setExtra(extra)
                    .build();
            // Calling this again adds nothing. The new ModuleInfo2 equals the registered one field
            // by field, so register finds it already in the list.
            ModuleRegistry.register(moduleInfo);
        }
    }

}
