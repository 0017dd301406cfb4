/*
 * Module info for the layout module, recognised by the name full_sys_app_layout, which keeps
 * restore-time extras as attachments through BackupRestoreModuleHelper. Each getter and setter
 * pair shares one attachment key, and values are read back with a TypeToken so that lists keep
 * their element type. The module version is read from the server extra values instead, while the
 * finish-backup extend info always reports version 1 as JSON.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.market.backup.AdSimpleResponseData;
import com.heytap.cloud.market.backup.DownloadAppResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreLayoutModuleInfo extends BackupRestoreModuleInfo {
    private static final String ADS_LIST = "ads_list";
    private static final String DOWNLOAD_APPS_RESULT = "download_apps_result";
    private static final String DOWNLOAD_EXCLUDE_PKG_LIST = "download_exclude_pkg_list";
    private static final String KEY_SKIP_DOWNLOAD_APP = "skip_download_app";
    private static final String MODULE_VERSION = "module_version";
    private static final String NEED_APP_STORE_DOWNLOAD_PKG_LIST = "need_app_store_download_pkg_list";
    private static final String OCCUPY = "occupy";
    private static final String OCCUPY_PKG_LIST = "occupy_pkg_list";
    private static final String TAG = "BackupRestoreLayoutModuleInfo";
    private static final int VERSION_1 = 1;

    /**
     * Returns 0 when the server extras have no module_version entry.
     */
    private int getModuleVersion() {
        Integer num = (Integer) BackupRestoreModuleHelper.INSTANCE.getServerExtraValue(this, MODULE_VERSION, new TypeToken<Integer>() {
        }.getType());
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }

    /**
     * Builds {"module_version":1}, where the literal 1 equals VERSION_1; on a JSONException the
     * error is logged and the object stays empty, so "{}" is returned.
     */
    private String getModuleVersionExtJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(MODULE_VERSION, 1);
        } catch (JSONException e) {
            BackupRestoreLog.error(TAG, "getModuleVersionExt e =" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * A null module returns false, because equals is called on the literal.
     */
    public static boolean isLayoutModule(String module) {
        return "full_sys_app_layout".equals(module);
    }

    public ArrayList<AdSimpleResponseData> getAdsDataList() {
        return (ArrayList) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, ADS_LIST, new TypeToken<ArrayList<AdSimpleResponseData>>() {
        }.getType());
    }

    public DownloadAppResult getDownloadAppsResult() {
        return (DownloadAppResult) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, DOWNLOAD_APPS_RESULT, new TypeToken<DownloadAppResult>() {
        }.getType());
    }

    public List<String> getDownloadExcludePkgListPkgList() {
        return (List) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, DOWNLOAD_EXCLUDE_PKG_LIST, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Overrides the parent to supply the version JSON built above when a backup finishes.
     */
    @Override
    public String getFinishBackupExtendInfo() {
        return getModuleVersionExtJsonString();
    }

    public List<String> getNeedAppStoreDownloadPkgList() {
        return (List) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, NEED_APP_STORE_DOWNLOAD_PKG_LIST, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public List<String> getOccupyPkgList() {
        return (List) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, OCCUPY_PKG_LIST, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * A missing attachment reads as false; supportLayoutOccupy uses the same default.
     */
    public boolean isSkipDownloadApp() {
        Boolean bool = (Boolean) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, KEY_SKIP_DOWNLOAD_APP, new TypeToken<Boolean>() {
        }.getType());
        if (bool == null) {
            return false;
        }
        return bool.booleanValue();
    }

    /**
     * Unlike the other setters, this one ignores a null list, so a previously stored ads list
     * stays in place.
     */
    public void setAdsDataList(ArrayList<AdSimpleResponseData> arrayList) {
        if (arrayList != null) {
            BackupRestoreModuleHelper.INSTANCE.setAttachment(this, ADS_LIST, arrayList);
        }
    }

    public void setDownloadAppsResult(DownloadAppResult downloadAppResult) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, DOWNLOAD_APPS_RESULT, downloadAppResult);
    }

    public void setDownloadExcludePkgListPkgList(List<String> list) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, DOWNLOAD_EXCLUDE_PKG_LIST, list);
    }

    public void setNeedAppStoreDownloadPkgList(List<String> list) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, NEED_APP_STORE_DOWNLOAD_PKG_LIST, list);
    }

    public void setOccupyPkgList(List<String> list) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, OCCUPY_PKG_LIST, list);
    }

    public void setSkipDownloadApp(boolean skip) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, KEY_SKIP_DOWNLOAD_APP, Boolean.valueOf(skip));
    }

    /**
     * The literal "occupy" is the same key as the OCCUPY constant and is shared with
     * supportLayoutOccupy.
     */
    public void setSupportLayoutOccupy(boolean support) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, "occupy", Boolean.valueOf(support));
    }

    public boolean supportLayoutOccupy() {
        Boolean bool = (Boolean) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, "occupy", new TypeToken<Boolean>() {
        }.getType());
        if (bool == null) {
            return false;
        }
        return bool.booleanValue();
    }
}
