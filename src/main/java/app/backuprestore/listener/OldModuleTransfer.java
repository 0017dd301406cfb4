/*
 * Defines the short module names used by the sync service and maps each to its "full_sys_" cloud
 * name. getSyncModules picks the base list from a feature flag and drops the screen module unless
 * a sufficiently new screen package is installed. OldDataRestoreController uses toCloudModuleName
 * to match sync callbacks against stored module records.
 */
package app.backuprestore.listener;

import android.content.Context;

import app.context.GlobalContext;
import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import app.proxy.BuildInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class OldModuleTransfer {
    public static final String MODULE_APPLAYOUT = "app_layout";
    public static final String MODULE_SMS = "sms";
    public static final String MODULE_CALLLOGS = "calllogs";
    public static final String MODULE_SETTING = "setting";
    public static final String MODULE_SCREEN = "screen";

    private static final String[] ALL_MODULES = {MODULE_APPLAYOUT, MODULE_SMS,
            MODULE_CALLLOGS,
            MODULE_SETTING, MODULE_SCREEN};
    /**
     * Same as ALL_MODULES without the app layout module, and in a different order.
     */
    private static final String[] LITE_MODULES = {MODULE_CALLLOGS,
            MODULE_SMS, MODULE_SETTING, MODULE_SCREEN};

    public static String[] getSyncModules() {
        String[] cloudModules;
        // When the feature flag is on, the lite list is used and app layout is never offered.
        if (AppUtils.isFeatureEnabled()) {
            cloudModules = LITE_MODULES;
        } else {
            cloudModules = ALL_MODULES;
        }
        List<String> allSyncModules = new ArrayList<>();
        for (String module : cloudModules) {
            // The screen module is dropped unless isScreenSyncSupported passes. For example, the
            // lite list with an unsupported screen package yields [calllogs, sms, setting].
            if (module.equals(MODULE_SCREEN)
                    && !OldModuleTransfer.isScreenSyncSupported(GlobalContext.getContext())) {
                continue;
            }
            allSyncModules.add(module);
        }
        // Both branches return an array, never null; an empty result gives a zero-length array.
        if (allSyncModules.size() > 0) {
            return allSyncModules.toArray(new String[allSyncModules.size()]);
        }
        return new String[0];
    }

    /**
     * A null module throws NullPointerException from the string switch. Unknown names are returned
     * unchanged.
     */
    public static String toCloudModuleName(String module) {
        switch (module) {
            case OldModuleTransfer.MODULE_SCREEN:
                return "full_sys_assistant";
            case OldModuleTransfer.MODULE_CALLLOGS:
                return "full_sys_call";
            case OldModuleTransfer.MODULE_SMS:
                return "full_sys_sms";
            case OldModuleTransfer.MODULE_APPLAYOUT:
                return "full_sys_app_layout";
            case OldModuleTransfer.MODULE_SETTING:
                return "full_sys_system_setting";
            default:
                return module;
        }
    }

    public static boolean isScreenSyncSupported(Context context) {
        BuildInfoProxy buildInfo = BuildInfoProxy.INSTANCE;
        boolean isCARInstall = ThirdAppInfoHelper.isPackageInstalled(context,
                buildInfo.getScreenPackageName());
        // Both conditions must hold: the package is installed and its version code is at least
        // this value. For example, version code 107999 returns false even when the package is
        // installed.
        long requireCARCodeFrSync = 108000L;
        long CARVersion = ThirdAppInfoHelper.getInstalledVersionCode(context,
                buildInfo.getScreenPackageName());
        CloudLog.debug("OldModuleTransfer",
                "isScreenSyncSupported installed: " + isCARInstall
                + " versionCode:" + CARVersion);
        return isCARInstall && CARVersion >= requireCARCodeFrSync;
    }
}
