/*
 * Resolves sync module configuration for display. Module ids come from ModuleConfigRepository and
 * each id's switch config from ModuleConfigEngine. loadModuleInfo then decides whether a module is
 * shown by combining support, app-disabled and cloud state checks. getEnabledModuleNames runs that
 * decision across every id, and jumpToSwitchPage opens the module's own switch screen from the
 * resulting config.
 */
package sync.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.WorkerThread;

import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr;
import com.heytap.cloud.sync.module.constants.SyncModuleType;

import java.util.ArrayList;
import java.util.List;

import app.cloud.condition.ModuleConfigEngine;
import app.context.GlobalContext;
import app.sync.config.ModuleConfigRepository;
import app.sync2.SyncModuleDisplay;
import sync.config.SyncModuleConfig;
import utils.CloudLog;
import thread.ThreadUtils;

/**
 * description: 模块配置信息管理类
 */
@SuppressWarnings("unused")
public class SyncModuleConfigManager {
    @WorkerThread
    public static List<String> getModuleIds() {
        return ModuleConfigRepository.getInstance().getModuleIds();
    }

    /**
     * Maps five module ids to the names the cloud state lookups take; any other id passes through
     * unchanged. A null moduleId throws here.
     */
    public static String toCloudModuleName(String moduleId) {
        if (moduleId.equals(SyncModuleType.WIFI.getModuleId())) {
            return "wlan";
        } else if (moduleId.equals(SyncModuleType.BOOKMARK.getModuleId())) {
            return "browser";
        } else if (moduleId.equals(SyncModuleType.AI_MEMORY.getModuleId())) {
            return "breenoMemory";
        } else if (moduleId.equals(SyncModuleType.PRIVATESAFE.getModuleId())) {
            return "privateSafe";
        } else if (moduleId.equals(SyncModuleType.CODEBOOK.getModuleId())) {
            return "code_book";
        }
        return moduleId;
    }

    @WorkerThread
    public static SyncModuleConfig loadModuleInfo(Context context, String moduleId) {
        SyncModuleConfig config = ModuleConfigEngine.getInstance().getSwitchConfig(moduleId);
        // A missing switch config yields an empty SyncModuleConfig rather than null, so callers
        // can read it without checks.
        if (config == null) {
            return new SyncModuleConfig();
        }
        // showTip starts as the support result and, when true, is overwritten below by the
        // app-disabled and cloud state checks.
        boolean showTip = ModuleConfigEngine.getInstance().isModuleSupported(context, moduleId, config);
        config.setShowTip(showTip);
        if (showTip) {
            // Here the title field holds the package name used for the AldaTor check and the
            // app-disabled check.
            String packageName = config.getTitle();
            config.setEnabled(AldaTorManager.isSupportAldator(context, packageName));
            // 模块状态
            boolean isEnable = !AppUtils.isSystemAppDisabled(packageName);
            // Cloud settings apply only when this flag is on: the module must also be
            // cloud-enabled (default true), and the upgrade hint defaults to false.
            if (AppUtils.isFeatureEnabled()) {
                isEnable = isEnable && CloudModuleStateMgr.INSTANCE.getCloudModuleEnable(toCloudModuleName(moduleId), true);
                config.setShowUpdate(CloudModuleStateMgr.INSTANCE.getCloudModuleShowUpgrade(toCloudModuleName(moduleId), false));
            }
            // 模块是否可显示
            config.setShowTip(isEnable);
        }
        config.setDisplayTitleResId(SyncModuleDisplay.getDisplayTitleResId(moduleId));
        config.setDisplayIconResId(SyncModuleDisplay.getDisplayIconResId(moduleId));
        return config;
    }

    @WorkerThread
    public static List<String> getEnabledModuleNames() {
        List<String> moduleIds = getModuleIds();
        List<String> enableModuleNames = new ArrayList<>();
        for (String moduleId : moduleIds) {
            SyncModuleConfig info = loadModuleInfo(GlobalContext.getContext(), moduleId);
            // Collects switch keys, not module ids, for modules whose final showTip is true; each
            // id runs a full loadModuleInfo.
            if (info.isShowTip()) {
                enableModuleNames.add(info.getSwitchKey());
            }
        }
        return enableModuleNames;
    }

    public static void registerModuleProvider(Context context) {
        if (context == null) {
            return;
        }
        // Only forces ModuleConfigRepository to initialize on a background thread; the context is
        // null-checked but not otherwise used.
        ThreadUtils.execute(ModuleConfigRepository::getInstance);
    }

    @WorkerThread
    public static boolean isModuleEnabled(Context context, String moduleId) {
        // Checks support without a loaded switch config, unlike loadModuleInfo.
        return ModuleConfigEngine.getInstance().isModuleSupported(context, moduleId, null);
    }

    public static void jumpToSwitchPage(Activity activity, SyncModuleConfig config) {
        try {
            // The intent is pinned to the package held in the title field; any exception, such as
            // no matching activity, is logged rather than thrown.
            Intent intent = new Intent(config.getSwitchPageAction());
            intent.setPackage(config.getTitle());
            intent.putExtra("package_name_key", activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error("SyncModuleConfigManager", "jumpAldaTorSwitchPage failure packageName = " + config.getTitle() + " , jumpAction = " + config.getSwitchPageAction() + " , " + e);
        }
    }
}
