/*
 * Static lookups between module names, package names and switch keys. Package names are read from
 * AppConstants fields on every call, so a later change to such a field shows up in the next
 * lookup. One example is the browser package that Config reassigns.
 */
package com.cloud.module.util;

import app.config3.AppConstants;

public class ModuleMapper {

    /**
     * Several modules share one key: the four gallery modules use the gallery switch, and every
     * backup-type module uses key_backup_id_backup_enabled. Unknown modules give "". A null module
     * throws NullPointerException, as any switch on a null String does.
     */
    public static String getSwitchKey(String moudle) {
        String switchKey = "";
        switch (moudle) {
            case "calendar":
                switchKey = "key_calendar_id_key_sync_switch_state";
                break;

            case "codebook":
                switchKey = "key_codebook_id_key_sync_switch_state";
                break;

            case "record":
                switchKey = "key_record_id_key_sync_switch_state";
                break;

            case "album":
            case "album_share":
            case "atlas":
            case "album_dir":
                switchKey = "key_gallery_id_key_sync_switch_state";
                break;

            case "note":
                switchKey = "key_note_id_key_sync_switch_state";
                break;
            //备份
            case "full_backup":
            case "screen":
            case "calllogs":
            case "sms":
            case "cloud_zenvevia":
            case "app_platform":
            case "setting":
                switchKey = "key_backup_id_backup_enabled";
                break;
            case "contact":
                switchKey = "key_contact_id_key_sync_switch_state";
                break;

            case "wifi":
                switchKey = "key_wifi_id_key_sync_switch_state";
                break;
            case "privatesafe":
                switchKey = "key_personalsafe_id_key_sync_switch_state";
                break;
            case "bookmark":
                switchKey = "key_bookmark_id_key_sync_switch_state";
                break;
            default:
              break;
        }
        return switchKey;
    }

    /**
     * Covers six packages only, tested in order with the first match winning. A package shared by
     * several modules maps to one name: the contacts package gives contact and never calllogs, and
     * AppConstants.appSecret gives album. Null or an unlisted package gives null.
     */
    public static String mapModuleName(String pkg) {
        String moduleName = null;

        if (pkg == null) {
            return moduleName;
        }

        if (AppConstants.appSecret.equals(pkg)) {
            moduleName = "album";
        } else if ("com.android.contacts".equals(pkg)) {
            moduleName = "contact";
        } else if (AppConstants.primaryHost.equals(pkg)) {
            moduleName = "calendar";
        } else if (AppConstants.browserPackage.equals(pkg)) {
            moduleName = "bookmark";
        } else if (AppConstants.productKey.equals(pkg)) {
            moduleName = "codebook";
        } else if (AppConstants.getEnvironment().equals(pkg)) {
            moduleName = "privatesafe";
        }

        return moduleName;
    }

    /**
     * Null or unlisted modules, such as full_backup or lock_screen, give null; ForceEnableHelper
     * treats an empty result as no package.
     */
    public static String getPackageByModule(String module) {
        String pkg = null;

        if (module == null) {
            return pkg;
        }

        switch (module) {
            case "record":
                pkg = AppConstants.scheme;
                break;

            case "screen":
                pkg = AppConstants.screenPackage;
                break;

            case "album":
            case "atlas":
            case "album_dir":
                pkg = AppConstants.appSecret;
                break;

            case "codebook":
                pkg = AppConstants.productKey;
                break;

            case "calendar":
            case "calendar_group":
            case "calendar_share":
            case "calendar_group_share":
                pkg = AppConstants.primaryHost;
                break;

            case "calllogs":
            case "contact":
                pkg = "com.android.contacts";
                break;

            case "note":
                pkg = AppConstants.clientId;
                break;
                
            case "privatesafe":
                pkg = AppConstants.getEnvironment();
                break;

            case "sms":
                pkg = "com.android.mms";
                break;

            case "setting":
                pkg = "com.android.settings";
                break;

            case "app_layout":
                pkg = AppConstants.tokenKey;
                break;

            case "news":
            case "bookmark":
                pkg = AppConstants.browserPackage;
                break;
            case "wifi":
                pkg = AppConstants.region;
                break;
            case "app_platform":
                pkg = "com.oplus.appplatform" ;
                break;

            default:
                break;
        }
        return pkg;
    }
}
