/*
 * Reports backup module on/off switch changes to the cloud, sending only switches whose state
 * differs from the last successfully reported one. Public calls build BackupOptionSwitch records
 * stamped with server time and pass them to uploadSwitches, which queues one serial task. That
 * task filters against a KV store of last reported states, uploads the remainder through
 * BackupQueryFacade, and writes them back to the store only on success. Because filtering and
 * saving run in the same serial task, each batch is compared against what earlier batches saved.
 */
package com.cloud.base.commonsdk.backup.core.impl;

import app.cloudsync.ServerTime;
import app.context.GlobalContext;
import utils.CloudLog;
import backup.api.BackupQueryFacade;
import kv.store.CachedKvStore;
import thread.ThreadUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.heytap.cloud.backuprestore.bswitch.bean.BackupOptionSwitch;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.response.BackupOptionSwitchUploadRsp;
import com.heytap.cloud.commonbase.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报备份子开关的状态变化
 */
public class CloudOptionSwitchProcessor {

    private static final String TAG = "CloudOptionSwitchProcessor";

    /**
     * Store name; each entry is keyed by switch name and holds JSON with "state" and
     * "update_time".
     */
    private static final String LAST_REPORTED_BACKUP_SUB_SWITCH = "last_reported_backup_sub_switch";

    /**
     * 过滤状态变化的开关
     *
     * @param switchList 开关列表
     * @return 状态变化的开关记录
     */
    private List<BackupOptionSwitch> filterChangedSwitches(List<BackupOptionSwitch> switchList) {
        List<BackupOptionSwitch> result = new ArrayList<>();
        if (switchList != null) {
            CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), LAST_REPORTED_BACKUP_SUB_SWITCH);
            for (BackupOptionSwitch backupOptionSwitch : switchList) {
                // A missing, empty or unparsable stored value yields null, so that switch is
                // treated as never reported.
                BackupOptionSwitch lastReportSwitch = parseBackupOptionSwitch(backupOptionSwitch.getName(), cachedKvStore.getString(backupOptionSwitch.getName(), ""));
                CloudLog.warn(TAG, "filterSwitch, lastReportSwitch = " + lastReportSwitch);
                // 如果本地没有，则直接上报
                if (lastReportSwitch == null) {
                    result.add(backupOptionSwitch);
                } else {
                    // 如果本地有，但是状态变了，则上报
                    if (lastReportSwitch.getState() != backupOptionSwitch.getState()) {
                        result.add(backupOptionSwitch);
                    } else {
                        CloudLog.warn(TAG, "filterSwitch, backupOptionSwitch" + "not changed" + ", backupOptionSwitch = " + backupOptionSwitch + "");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the stored form, e.g. {"state":1,"update_time":<server time>}; the name is the KV
     * key, not part of the JSON.
     */
    private String buildReportJson(BackupOptionSwitch backupOptionSwitch) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", backupOptionSwitch.getState());
        jsonObject.addProperty("update_time", backupOptionSwitch.getUpdateTime());
        return jsonObject.toString();
    }

    private BackupOptionSwitch parseBackupOptionSwitch(String name, String jsonValue) {
        if (jsonValue == null || jsonValue.isEmpty()) {
            return null;
        }
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(jsonValue, JsonObject.class);
            // Both keys must be present, otherwise null is returned and the switch is re-reported.
            if (jsonObject != null && jsonObject.has("state") && jsonObject.has("update_time")) {
                BackupOptionSwitch backupOptionSwitch = new BackupOptionSwitch();
                backupOptionSwitch.setName(name);
                backupOptionSwitch.setState(jsonObject.get("state").getAsInt());
                backupOptionSwitch.setUpdateTime(jsonObject.get("update_time").getAsLong());
                return backupOptionSwitch;
            }
            return null;
        } catch (Throwable e) {
            BackupRestoreLog.error(TAG, "parseBackupOptionSwitch error " + e.getMessage());
            return null;
        }
    }

    private void reportSwitchList(List<BackupOptionSwitch> reportSwitchList) {
        reportSwitches(reportSwitchList);
    }

    private void reportSwitches(List<BackupOptionSwitch> reportedSwitches) {
        // An empty list, for example when nothing changed, makes no network call.
        if (reportedSwitches.isEmpty()) {
            BackupRestoreLog.debug(TAG, "reportBackupSubSwitch, backupOptionSwitchList is empty");
            return;
        }
        BackupOptionSwitchUploadRsp backupOptionSwitchUploadRsp = BackupQueryFacade.INSTANCE.uploadBackupOptionSwitch(reportedSwitches);
        BackupRestoreLog.debug(TAG, "reportBackupSubSwitch, isSuccess=" + backupOptionSwitchUploadRsp.isSuccess() + ", reportedSwitches=" + reportedSwitches);
        // On failure nothing is saved, so the same switches still differ from the store and are
        // sent again on the next call.
        if (backupOptionSwitchUploadRsp.isSuccess()) {
            //kv保存
            saveReportedSwitches(reportedSwitches);
        }
    }

    /**
     * 将上报成功的开关记录保存到kv中
     *
     * @param reportedSwitches 上报成功的开关记录
     */
    private void saveReportedSwitches(List<BackupOptionSwitch> reportedSwitches) {
        CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), LAST_REPORTED_BACKUP_SUB_SWITCH);
        for (BackupOptionSwitch backupOptionSwitch : reportedSwitches) {
            // Overwrites each switch's record, so only the latest successfully reported state is
            // kept per name.
            cachedKvStore.putString(backupOptionSwitch.getName(), buildReportJson(backupOptionSwitch));
        }
    }

    /**
     * Filtering and the upload run together on the serial thread, one batch at a time in call
     * order. This try does not cover exceptions from them.
     */
    private void uploadSwitches(List<BackupOptionSwitch> switchList) {
        try {
            BackupRestoreLog.debug(TAG, "uploadCloud switchList:" + switchList);
            ThreadUtils.runSerial(() -> {
                List<BackupOptionSwitch> reportSwitchList = filterChangedSwitches(switchList);
                CloudLog.warn(TAG, "uploadCloud, reportSwitchList = " + reportSwitchList);
                reportSwitchList(reportSwitchList);
            });
        } catch (Exception e) {
            CloudLog.error(TAG, "updateCloudModule error: " + e.getMessage());
        }
    }


    public void uploadModuleSwitch(String moduleName, boolean isChecked) {
        try {
            List<BackupOptionSwitch> switchList = new ArrayList<>();
            BackupOptionSwitch backupOptionSwitch = new BackupOptionSwitch();
            backupOptionSwitch.setName(moduleName);
            // State is encoded as 1 for checked and 0 for unchecked, matching the integer compared
            // in filterChangedSwitches.
            backupOptionSwitch.setState(isChecked ? 1 : 0);
            backupOptionSwitch.setUpdateTime(ServerTime.getServerTime());
            switchList.add(backupOptionSwitch);
            BackupRestoreLog.info(TAG, "uploadCloud moduleInfo:" + moduleName + ",isChecked=" + isChecked);
            uploadSwitches(switchList);
        } catch (Exception e) {
            CloudLog.error(TAG, "updateCloudModule error: " + e.getMessage());
        }
    }

    /**
     * Pairs moduleNames and isCheckeds by index and sends them as one batch; an empty name list or
     * a size mismatch returns silently without reporting anything.
     */
    public void uploadModuleSwitches(List<String> moduleNames, List<Boolean> isCheckeds) {
        if (CollectionUtils.isEmpty(moduleNames)) {
            return;
        }
        if (CollectionUtils.size(moduleNames) != CollectionUtils.size(isCheckeds)) {
            return;
        }
        List<BackupOptionSwitch> switchList = new ArrayList<>();
        for (int i = 0; i < moduleNames.size(); i++) {
            String moduleName = moduleNames.get(i);
            int isChecked = isCheckeds.get(i) ? 1 : 0;
            BackupOptionSwitch backupOptionSwitch = new BackupOptionSwitch();
            backupOptionSwitch.setName(moduleName);
            backupOptionSwitch.setState(isChecked);
            // Each switch reads server time separately, so update times within one batch may
            // differ slightly.
            backupOptionSwitch.setUpdateTime(ServerTime.getServerTime());
            switchList.add(backupOptionSwitch);
            BackupRestoreLog.info(TAG, "uploadCloud moduleInfo:" + moduleName + ",isChecked=" + (isChecked == 1));
        }
        uploadSwitches(switchList);
    }


}
