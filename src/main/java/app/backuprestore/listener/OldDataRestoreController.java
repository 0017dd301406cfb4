/*
 * Drives a restore of old-format backup modules through the CloudSyncCoreProvider service and
 * reports each step to a BackupRestoreListener. startRestore stores the listener and the
 * BackupRestoreInfo in fields, refreshes or resets the module records, and then hands the pending
 * modules to requestPermissions. The sync callbacks route module start, module completion, overall
 * completion and stop events back into this object, which updates and persists the matching module
 * records. pauseRestore and cancelRestore only set stopType and release the provider;
 * onRestoreStop later reads stopType to decide which listener call to make. Because the callbacks
 * dereference callback and restoreInfo, startRestore must have run first.
 */
package app.backuprestore.listener;

import android.content.Context;
import android.os.Bundle;

import app.context.GlobalContext;
import backup.api.BackupQueryFacade;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;
import com.heytap.cloud.backuprestore.ModuleStatus;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.response.OldBackupDetailsData;
import com.heytap.cloud.backuprestore.net.response.OldBackupModuleData;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;
import app.ipc.RequestHandler;
import cloud.fendarel.CloudRouter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OldDataRestoreController {
    private Context context = GlobalContext.getContext();
    private BackupRestoreListener callback;
    private BackupRestoreInfo restoreInfo;
    private CloudSyncCoreProvider syncProvider;
    // 0: not stopped, 1: paused, 2: cancelled
    private int stopType = 0;
    /**
     * Stays at success until pauseRestore stores the error that onRestoreStop will attach to a
     * paused task.
     */
    private BackupRestoreCode pauseError = BackupRestoreCode.CREATOR.success();

    public OldDataRestoreController() {
        syncProvider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
    }

    /**
     * Reverses OldModuleTransfer.toCloudModuleName, turning stored cloud names into the names the
     * sync provider expects. For example "full_sys_sms" becomes "sms", and unrecognised names pass
     * through unchanged. A null name throws NullPointerException from the string switch.
     */
    private String toSyncModuleName(String moduleName) {
        switch (moduleName) {
            case "full_sys_assistant":
                return OldModuleTransfer.MODULE_SCREEN;
            case "full_sys_sms":
                return OldModuleTransfer.MODULE_SMS;
            case "full_sys_call":
                return OldModuleTransfer.MODULE_CALLLOGS;
            case "full_sys_system_setting":
                return OldModuleTransfer.MODULE_SETTING;
            case "full_sys_app_layout":
                return OldModuleTransfer.MODULE_APPLAYOUT;
            default:
                return moduleName;
        }
    }

    /**
     * Every module gets the package-deleted error code, and the task is set to FAILED with the
     * all-modules-failed error. The result is reported through onRestoreCancel, not
     * onRestoreFailed.
     */
    private void markRestoreFailed(BackupRestoreInfo updateInfo) {
        if (updateInfo != null) {
            for (BackupRestoreModuleInfo info : updateInfo.getModuleList()) {
                info.setModuleErrorCode(BackupRestoreCode.CREATOR.restoreFailBecausePkgDeleted());
            }
        }
        updateInfo.setStatus(OperateStatus.FAILED.getStatus());
        updateInfo.setTaskError(BackupRestoreCode.CREATOR.allModuleFailed());
        callback.onRestoreCancel(updateInfo);
    }

    /**
     * Used when the old-backup detail query gives no usable data: the task is left PAUSED with a
     * server-error code so it can be resumed.
     */
    private void markRestorePaused(BackupRestoreInfo restoreInfo) {
        restoreInfo.setStatus(OperateStatus.PAUSED.getStatus());
        restoreInfo.setTaskError(BackupRestoreCode.CREATOR.getOldPacketDetailServerError());
        callback.onRestoreFailed(restoreInfo);
    }

    private void onRestoreComplete() {
        BackupRestoreLog.debug("OldDataRestoreController", "onRestoreComplete");
        restoreInfo.setStatus(OperateStatus.COMPLETE.getStatus());
        restoreInfo.setTaskError(BackupRestoreCode.CREATOR.success());
        callback.onRestoreCancel(restoreInfo);
    }

    /**
     * With stopType 2 (cancelled) only onRestoreFinish is called. With stopType 1 (paused) the
     * task becomes PAUSED carrying pauseError. With stopType 0 nothing is reported.
     */
    private void onRestoreStop() {
        BackupRestoreLog.debug("OldDataRestoreController", "onRestoreStop stopType: " + stopType);
        if (stopType == 2) {
            callback.onRestoreFinish();
        } else if (stopType == 1) {
            restoreInfo.setStatus(OperateStatus.PAUSED.getStatus());
            restoreInfo.setTaskError(pauseError);
            callback.onRestoreFailed(restoreInfo);
        }
    }

    private void startSync(final BackupRestoreInfo restoreInfo) {
        BackupRestoreLog.info("OldDataRestoreController", "startSync : " + restoreInfo);
        List<String> restoreList = new ArrayList<>();
        for (BackupRestoreModuleInfo mInfo : restoreInfo.getModuleList()) {
            // Modules already COMPLETE or CANCEL are left out. For example, [sms COMPLETE, call
            // NONE] yields ["calllogs"].
            if (mInfo.getTransformType() == ModuleStatus.COMPLETE.getStatus() ||
                    mInfo.getTransformType() == ModuleStatus.CANCEL.getStatus()) {
                continue;
            }
            restoreList.add(toSyncModuleName(mInfo.getModule()));
        }
        String[] restoreStrList = new String[restoreList.size()];
        restoreList.toArray(restoreStrList);
        BackupRestoreLog.debug("OldDataRestoreController", "restore module list: " + restoreList.toString());

        // With nothing left to restore, the task error is set but the status is left unchanged,
        // and the sync provider is never started.
        if (restoreList.isEmpty()) {
            restoreInfo.setTaskError(BackupRestoreCode.CREATOR.restoreModuleListIsEmpty());
            callback.onRestoreCancel(restoreInfo);
            return;
        }

        // Success here means the restore was accepted and is starting. Per-module outcomes arrive
        // later through the request callbacks.
        callback.onRestoreSucceed(restoreInfo);

        ArrayList dataList = new ArrayList<>();
        List<String> excludePkgList = new ArrayList<>();
        // Only layout modules contribute ad entries and excluded package names. These are merged
        // across all such modules into one list each.
        for (BackupRestoreModuleInfo info : restoreInfo.getModuleList()) {
            if (info instanceof BackupRestoreLayoutModuleInfo) {
                List adList = ((BackupRestoreLayoutModuleInfo) info).getAdsDataList();
                if (null != adList && !adList.isEmpty()) {
                    dataList.addAll(adList);
                }
                List<String> excludeList =
                        ((BackupRestoreLayoutModuleInfo) info).getDownloadExcludePkgListPkgList();
                if (null != excludeList && !excludeList.isEmpty()) {
                    excludePkgList.addAll(excludeList);
                }
            }
        }

        Bundle restoreLists = new Bundle();
        restoreLists.putParcelableArrayList("adDataList", dataList);
        restoreLists.putString("deviceSn", restoreInfo.getDeviceSn());

        // The module names passed here are sync names, so every callback name must be translated
        // back with toCloudModuleName before matching records.
        syncProvider.requestPermissions(0, restoreStrList, restoreLists, excludePkgList,
                new RequestHandler.RequestCallback() {
                    @Override
                    public void onMessage(String module) {
                        BackupRestoreLog.warn("OldDataRestoreController",
                                "onManualRecoveryModuleStart module=" + module);
                        onModuleStart(module);
                    }

                    @Override
                    public void onResult(boolean result, ArrayList<String> failModules) {
                        BackupRestoreLog.warn("OldDataRestoreController",
                                "onAllComplete isSuccess: " + result);
                        onRestoreComplete();
                    }

                    // The stopType parameter is not passed on. onRestoreStop reads the field that
                    // pauseRestore or cancelRestore set.
                    @Override
                    public void onStatus(int stopType) {
                        BackupRestoreLog.warn("OldDataRestoreController", "onStop");
                        onRestoreStop();
                    }

                    @Override
                    public void onProgress(String module, int error) {
                        BackupRestoreLog.debug("OldDataRestoreController", "onComplete module=" + module
                                + " error=" + error + " msg=");
                        onModuleComplete(module, error);
                    }
                });

        BackupRestoreLog.debug("OldDataRestoreController", "end countDown await");
    }

    /**
     * Persists the record first, then notifies the listener, so listeners observe state that is
     * already stored.
     */
    private void saveModuleInfo(BackupRestoreModuleInfo info) {
        ModuleRecordRepository.getInstance().updateRecord(info);
        callback.onModuleRestored(info);
    }

    /**
     * Only the first record whose name matches is updated. It moves to SYNC_ING with size, item
     * count and progress reset to zero. An unknown module name changes nothing.
     */
    private void onModuleStart(String startModule) {
        String module = OldModuleTransfer.toCloudModuleName(startModule);
        if (restoreInfo == null || restoreInfo.getModuleList() == null) {
            return;
        }
        for (BackupRestoreModuleInfo info : restoreInfo.getModuleList()) {
            if (module.equals(info.getModule())) {
                info.setTransformType(ModuleStatus.SYNC_ING.getStatus());
                info.setCompleteSize(0L);
                info.setSuccessItemCount(0L);
                info.setProgress(0.0);
                saveModuleInfo(info);
                break;
            }
        }
    }

    private void onModuleComplete(String completeModule, int error) {
        String module = OldModuleTransfer.toCloudModuleName(completeModule);
        for (BackupRestoreModuleInfo info : restoreInfo.getModuleList()) {
            if (module.equals(info.getModule())) {
                // An error of 0 means success. Any other value is wrapped as an OLD_BR sub-error
                // under the old-cloud failure code, keeping the raw error number for diagnosis.
                if (error == 0) {
                    info.setTransformType(ModuleStatus.COMPLETE.getStatus());
                    info.setModuleErrorCode(BackupRestoreCode.CREATOR.success());
                } else {
                    info.setTransformType(ModuleStatus.SYNC_FAILED.getStatus());
                    info.setModuleErrorCode(BackupRestoreCode.CREATOR.copyWithSubError(
                            BackupRestoreCode.CREATOR.oldCloudPelreToFail(),
                            new BackupRestoreCode.SubError(error, "",
                                    BackupRestoreCode.SubErrorTypeBizType.OLD_BR.getBizType())));
                }
                // Progress is recalculated after the status is set, so the helper sees the final
                // COMPLETE or SYNC_FAILED state.
                CalculateProgressHelper.INSTANCE.updateProgress(info);
                saveModuleInfo(info);
                break;
            }
        }
    }

    /**
     * Returns false after already reporting the outcome to the listener, so callers only need to
     * stop. A missing response, missing data or a missing module list pauses the task, while error
     * code 8103 fails it.
     */
    private Boolean updateModuleInfoByNet(String deviceSn, BackupRestoreInfo restoreInfo) {
        BackupRestoreLog.debug("OldDataRestoreController", "updateModuleInfoByNet");
        CloudAppBaseResponse<OldBackupDetailsData> result =
                BackupQueryFacade.INSTANCE.getOldBackupDetails(deviceSn);
        if (result == null || result.data == null) {
            BackupRestoreLog.error("OldDataRestoreController", "get detail error");
            markRestorePaused(restoreInfo);
            return false;
        }
        // this server error code fails the restore instead of pausing it
        if (result.data.getErrCode() == 8103) {
            markRestoreFailed(restoreInfo);
            return false;
        }
        if (result.data.getFullPacketModuleList() == null) {
            BackupRestoreLog.error("OldDataRestoreController", "get detail error");
            markRestorePaused(restoreInfo);
            return false;
        }
        List<OldBackupModuleData> modules =
                result.data.getFullPacketModuleList();
        // Each local module is matched against server entries by translating the server's short
        // name to the cloud name. The first match supplies the item count and size, which are then
        // persisted. Local modules with no server entry keep their old values.
        for (BackupRestoreModuleInfo info : restoreInfo.getModuleList()) {
            for (OldBackupModuleData module : modules) {
                String itemModule = OldModuleTransfer.toCloudModuleName(module.getModuleName());
                if (info.getModule().equals(itemModule)) {
                    info.setItemCount(module.getItemCount());
                    info.setTotalSize(module.getModuleSize());
                    ModuleRecordRepository.getInstance().updateRecord(info);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Releasing the provider ends the sync; the stopType of 2 makes any later stop event report
     * onRestoreFinish rather than a pause.
     */
    public void cancelRestore() {
        BackupRestoreLog.debug("OldDataRestoreController", "cancelRestore");
        stopType = 2;
        syncProvider.release();
    }

    public void startRestore(final BackupRestoreListener callback,
                             SyncStatusBean statusBean, BackupRestoreInfo restoreInfo) {
        this.callback = callback;
        this.restoreInfo = restoreInfo;

        // Listeners hear about the start before any network query or reset, even if the task is
        // then paused or failed.
        callback.onRestoreStart(restoreInfo);

        // A fresh restore refreshes sizes from the server. A paused one instead resets every
        // unfinished module locally.
        if (statusBean.getStatus() != OperateStatus.PAUSED.getStatus()) {
            if (!updateModuleInfoByNet(statusBean.getDeviceSn(), restoreInfo)) {
                return;
            }
        } else {
            BackupRestoreLog.info("OldDataRestoreController",
                    "resume restore : " + statusBean.getStatus());
            for (BackupRestoreModuleInfo mInfo : restoreInfo.getModuleList()) {
                // Only COMPLETE modules keep their state. CANCEL modules are also reset to NONE
                // here, so startSync will include them again on resume.
                if (mInfo.getTransformType() == ModuleStatus.COMPLETE.getStatus()) {
                    continue;
                }
                BackupRestoreLog.info("OldDataRestoreController",
                        "restore reset module: " + mInfo.getModule());
                mInfo.setTransformType(ModuleStatus.NONE.getStatus());
                mInfo.setCompleteSize(0L);
                mInfo.setSuccessItemCount(0L);
                mInfo.setProgress(0.0);
                mInfo.setMetaDataFailedCount(0L);
                ModuleRecordRepository.getInstance().updateRecord(mInfo);
            }
        }

        startSync(restoreInfo);
    }

    /**
     * The error is kept until the sync reports a stop, when onRestoreStop attaches it to the
     * paused task.
     */
    public void pauseRestore(BackupRestoreCode error) {
        BackupRestoreLog.info("OldDataRestoreController", "pauseRestore");
        stopType = 1;
        pauseError = error;
        syncProvider.release();
    }
}
