/*
 * Reads and writes the auto-sync switch state of each module. getModuleSwitchState handles note,
 * contact, album and privatesafe: it combines a master switch from SwitchManager with a per-module
 * PeldaVan state and returns one of the SwitchStateConstants values. Every other module is looked
 * up in AccountSyncConfig. isAgentAutoSyncEnabled turns a stored state into a boolean.
 * setAutoSyncEnabled and setModuleSwitchState write a state back to AccountSyncConfig and record
 * the boolean in SyncInfoPrefUtils.
 */
package com.cloud.module.util;

import android.content.Context;

import com.cloud.framework.schedule.impl.SyncModuleSupport;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import app.result.convert.StatusManager;
import app.peldavan.PeldaVanKeys;
import utils.CloudLog;
import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;
import app.cloud.switchui.AccountSyncConfig;

public class SyncAgentUtils {
	
	
    /*------------------------E------获取总开关状态------E-----------------------*/
    public static int getModuleSwitchState(Context context, String dataType) {
        // Starts closed, so a listed module whose master switch is off returns stateClose without
        // its per-module state being read.
        int result = SwitchStateConstants.stateClose;
        if ("note".equals(dataType)) {
            if (SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_d8086d7a93f46417")) {
                // With the master switch on, the per-module state picks the mode. Exactly
                // stateOpenAll keeps all networks; any other value, including a missing switch
                // object, gives Wi-Fi only.
                if (isNoteSwitchOn(context)) {
                    result = SwitchStateConstants.stateOpenAll;
                } else {
                    result = SwitchStateConstants.stateOpenOnlyWifi;
                }
            }
        } else if ("contact".equals(dataType)) {
            // Contacts have no Wi-Fi-only mode here. The master switch alone decides between
            // stateOpenAll and stateClose.
            if (SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_37f0555bc015ecb9")) {
                result = SwitchStateConstants.stateOpenAll;
            }
        } else if ("album".equals(dataType)) {
            if (SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_fa2c3dc1d4ae1974")) {
                if (isAlbumSwitchOn(context)) {
                    result = SwitchStateConstants.stateOpenAll;
                } else {
                    result = SwitchStateConstants.stateOpenOnlyWifi;
                }
            }
        } else if ("privatesafe".equals(dataType)) {
            if (SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_c60bf88d35f93ff9")) {
                if (isPrivateSafeSwitchOn(context)) {
                    result = SwitchStateConstants.stateOpenAll;
                } else {
                    result = SwitchStateConstants.stateOpenOnlyWifi;
                }
            }
        } else {
            // Every other module name, including null, skips the switch lookups and returns the
            // state stored in AccountSyncConfig directly.
            CloudLog.warn("SyncAgentUtils", "getBigFileAutoSyncModuleSwitchState() module = " + dataType + ", switch state = " + result);
            result = AccountSyncConfig.getSwitchState(context, dataType);
            return result;
        }

        return result;
    }


    /**
     * These modules can be enabled either on all networks or on Wi-Fi only, so
     * setModuleSwitchState keeps their saved mode instead of forcing stateOpenAll.
     */
    private static boolean isSwitchableModule(String module) {

        // 大文件模块或便签模块
        return SyncAgentUtils.isBigFileModule(module) || "note".equals(module);
    }

    /**
     * 获取模块或者功能(具有单开关的) 的同步开关状态
     *
     *
     * @return true 开启; false 关闭.
     */
    public static boolean isAgentAutoSyncEnabled(Context context, String module) {
        boolean result = true;
        // module must be non-null, because equals is called on it. atlas is answered from the
        // gallery shared-album state, and any positive value counts as enabled.
        if (module.equals("atlas")) {
            int state = StatusManager.getGalleryShareAlbumState(context, "album");
            return state > 0;
        } else {
            // For every other module, a stored state above zero counts as enabled.
            int moduleSwitchState = AccountSyncConfig.getSwitchState(context, module);
            result = moduleSwitchState > 0;
            CloudLog.debug("SyncAgentUtils", "isAgentAutoSyncEnabled module=" + module
                + ", isEnabled = " + result
                + ", value = " + moduleSwitchState);
        }

        return result;
    }

    /**
     * An exact-name check; a null module throws once the checks reach module.equals.
     */
    private static boolean isBigFileModule(String module) {
        return "album".equals(module) ||
                "record".equals(module) ||
                module.equals("privatesafe") ||
                module.equals("album_dir") ||
                module.equals("desktop");
    }

    private static boolean isAlbumSwitchOn(Context context) {
        PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
        // A switch object missing from SwitchManager is read as state 0 rather than throwing. The
        // note and private-safe checks below follow the same pattern with their own keys.
        int state = peldaVan != null ? peldaVan.getState() : 0;
        return state == SwitchStateConstants.stateOpenAll;
    }

    private static boolean isNoteSwitchOn(Context context) {
        PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan("cloud_dalvetec_switch_d8086d7a93f46417");
        int state = peldaVan != null ? peldaVan.getState() : 0;
        return state == SwitchStateConstants.stateOpenAll;
    }


    private static boolean isPrivateSafeSwitchOn(Context context) {
        PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan("cloud_dalvetec_switch_c60bf88d35f93ff9");
        int state = peldaVan != null ? peldaVan.getState() : 0;
        return state == SwitchStateConstants.stateOpenAll;
    }


    /**
     * 设置模块或功能(具有单开关的)自动同步开关状态
     */
    public static void setAutoSyncEnabled(Context context, String module, boolean enable) {
    	CloudLog.warn("SyncAgentUtils", "setAutoSyncEnabled module=" + module + ", enable = " + enable);
        // Only modules that SyncModuleSupport recognises get a switch state written. The
        // auto_sync_ flag below is stored for every module, so enabling an unknown module only
        // sets auto_sync_<module> to true.
        if (SyncModuleSupport.isKnownModule(module)) {
            setModuleSwitchState(context, module, enable);
        }
        SyncInfoPrefUtils.putSyncInfoBoolean(context, "auto_sync_" + module, enable);
    }

    public static void setModuleSwitchState(Context context, String module, boolean enable) {
        CloudLog.debug("SyncAgentUtils", "setModuleSwitchStateWithBoolean module= " + module + " value: " + enable);
        // Disabling always writes stateClose.
        int switchState = SwitchStateConstants.stateClose;
        if (enable) {
            // 可切换网络的模块沿用已保存的状态
            if (isSwitchableModule(module)) {
                // Example: enabling note when its saved state fails PeldaVanKeys.isAboveThreshold
                // stores stateOpenOnlyWifi. A saved state that passes is written back unchanged.
                switchState = AccountSyncConfig.getSwitchState(context, module);
                // 已保存的状态不满足条件时改为仅WiFi同步
                if (!PeldaVanKeys.isAboveThreshold(switchState)) {
                    switchState = SwitchStateConstants.stateOpenOnlyWifi;
                }
            } else {
                // Modules with a single mode are opened on all networks.
                switchState = SwitchStateConstants.stateOpenAll;
            }
        }
        AccountSyncConfig.setSwitchState(context, module, switchState);
    }
}
