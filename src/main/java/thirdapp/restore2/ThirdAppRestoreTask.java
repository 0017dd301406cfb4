/*
 * Runs a full third-party app data restore for one package in three stages: prepare, download and
 * recover. Each stage has its own operate object, created only when that stage starts. All three
 * share one ThirdDataRestoreProcessMonitor and the first entry of the module list. Cancel and
 * pause are forwarded to whichever operates exist at that moment. registerSyncCallback runs the
 * download and, only on success, the recovery. A successful recovery removes the module's backup
 * DB files and saves the delta base DB info.
 */
package thirdapp.restore2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import backup.callback.ModuleSyncListener;
import backup.callback.ModuleSyncObserver;
import backup.prepare.ModulePrepareOperate;
import backup.prepare.BaseSyncOperate;
import backup.task.BaseBackupTask;
import compat2.UploadSyncExtended;
import compat2.UploadSyncLegacy;

import com.cloud.base.commonsdk.backup.data.bean.BackupDbInfo;
import com.cloud.base.commonsdk.backup.data.bean.IncrementDbInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.cloud.base.commonsdk.backup.util.BackupDbInfoManager;
import com.cloud.base.commonsdk.backup.util.EnableAppUtils;
import com.heytap.cloud.backuprestore.ModuleStatus;
import com.heytap.cloud.backuprestore.callback.data.ModulePrepareDataEndData;
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData;
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;

import java.util.List;

/**
 * 第三方应用数据恢复任务<br/>
 * <strong>数据恢复流程如下</strong> <br/>
 * <ol>
 *     <li>准备、获取备份数据<br/>
 *     <ul>
 *          <li>a. 批量获取元数据</li>
 *          <li>b. 获取apk下载信息</li>
 *     </ul>
 *     </li>
 *     <li>同步数据<br/>
 *     <ul>
 *         <li>a. 本地下载数据，执行逻辑{@link backup.thirddata.ThirdDataDownloader}</li>
 *     </ul>
 *     </li>
 *     <li>恢复数据</li>
 * </ol>
 */
public class ThirdAppRestoreTask extends BaseBackupTask {

    private static final String TAG = "ThirdAppDataRestoreTask";

    /**
     * 应用的包名
     **/
    private String pkgName;

    /**
     * One monitor per task, built from the first module and handed to every stage operate.
     */
    private final ThirdDataRestoreProcessMonitor monitor;

    /**
     * Only the first module of the list is used, cast to third-party data info in the constructor.
     */
    private BackupRestoreThirdDataModuleInfo moduleInfo;

    /**
     * Each operate stays null until its stage begins, which is why onCancel and onPause check for
     * null before forwarding.
     */
    private ModulePrepareOperate prepareOperate = null;

    private BaseSyncOperate downloadOperate = null;

    private ThirdAppRecoveryOperate recoveryOperate = null;


    /**
     * 第三方应用数据恢复任务<br/>
     *
     * @param context       context
     * @param pkgId         任务id
     * @param moduleInfoLit 模块数据信息列表{@link BackupRestoreModuleInfo}
     */
    public ThirdAppRestoreTask(@NonNull Context context, @NonNull String pkgId,
                               @NonNull List<BackupRestoreModuleInfo> moduleInfoLit) {
        super(context, pkgId, moduleInfoLit);
        // An empty list throws here, and any module type other than
        // BackupRestoreThirdDataModuleInfo fails the cast.
        this.moduleInfo = (BackupRestoreThirdDataModuleInfo) moduleInfoLit.get(0);
        this.pkgName = moduleInfo.getPkgName();
        monitor = new ThirdDataRestoreProcessMonitor(moduleInfo);
    }

    @Override
    public void onBeforeRun() {
        //do nothing
    }

    /**
     * 取消
     */
    @Override
    public void onCancel() {
        BackupRestoreLog.debug(TAG, "onCancel");
        // Cancel is forwarded as onPrepareStart to the prepare operate and as onStart to the
        // download and recovery operates.
        if (prepareOperate != null) {
            prepareOperate.onPrepareStart();
        }

        if (downloadOperate != null) {
            downloadOperate.onStart();
        }

        if (recoveryOperate != null) {
            recoveryOperate.onStart();
        }
    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        BackupRestoreLog.debug(TAG, "onPause");
        // Pause is forwarded as cleanup to the prepare operate and as onFinish to the download and
        // recovery operates.
        if (prepareOperate != null) {
            prepareOperate.cleanup();
        }

        if (downloadOperate != null) {
            downloadOperate.onFinish();
        }

        if (recoveryOperate != null) {
            recoveryOperate.onFinish();
        }
    }

    /**
     * 注册准备备份接口回调
     *
     * @param callback 任务准备回调{@link ModulePrepareDataEndData}
     */
    @Override
    public void registerPrepareCallback(@NonNull UploadSyncLegacy callback) {
        // The operate is built before the stop check so that a later cancel or pause has a target.
        // A task that is already stopped ends prepare with taskCode and never calls prepare.
        prepareOperate = new ThirdAppPrepareOperate(getContext(), getTaskName(), getModuleList(),monitor);

        if (isTaskStopped()) {
            BackupRestoreLog.warn(TAG, pkgName + "before prepareData return by stop");
            callback.onPrepareDataEnd(new ModulePrepareDataEndData(taskCode, moduleInfo));
            return;
        }

        prepareOperate.prepare(getPkgID(), callback);
    }

    /**
     * 注册同步接口回调
     *
     * @param legacyCallback 模块同步回调{@link UploadSyncExtended}
     */
    @Override
    public void registerSyncCallback(@NonNull UploadSyncExtended legacyCallback) {
        BackupRestoreLog.info(TAG, pkgName + " start sync");
        long startTime = System.currentTimeMillis();
        // download returns its final code once doExecute has returned, and recovery is tried only
        // when that code is success.
        BackupRestoreCode errorCode = download(legacyCallback);

        if (errorCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.error(TAG, pkgName + " download error: " + errorCode);
            legacyCallback.onSyncEndData(new ModuleSyncEndData(errorCode, moduleInfo));
            return;
        }

        long startRecoveryTime = System.currentTimeMillis();

        BackupRestoreLog.warn(TAG, pkgName + " start recover, sync time cost:" + (startRecoveryTime - startTime));

        recover(new ModuleSyncListener() {
            @Override
            public void onSyncEndData(@NonNull ModuleSyncEndData endData) {
                // Only a successful recovery removes the module's backup DB files. When the server
                // sent a delta base DB with a positive version and a non-empty file id, that info
                // is also saved as the new backup DB info.
                if (endData.getCode() == BackupRestoreCode.CREATOR.success()) {
                    BackupDbFiles.deleteBackupFiles(moduleInfo.getModule());

                    IncrementDbInfo baseDbInfo = moduleInfo.getBaseDbInfo();
                    if (baseDbInfo == null || baseDbInfo.getDeltaBackupDBVersion() <= 0 || TextUtils.isEmpty(baseDbInfo.getDeltaBackupFileId())) {
                        BackupRestoreLog.debug(TAG, moduleInfo.getModule() + ", base db server rsp is null");
                    } else {
                        BackupDbInfo newBackupDbInfo = new BackupDbInfo();
                        newBackupDbInfo.setModuleName(moduleInfo.getModule());
                        newBackupDbInfo.setFileId(baseDbInfo.getDeltaBackupFileId());
                        newBackupDbInfo.setDbVersion(baseDbInfo.getDeltaBackupDBVersion());
                        BackupDbInfoManager.saveBackupDbInfo(newBackupDbInfo);
                    }
                }
                // The monitor's restore check for the module is cleared for every end code,
                // success or not, before the caller is told.
                monitor.getDbChecker().clearRestoreCheck(endData.getModuleInfo().getModule());

                legacyCallback.onSyncEndData(endData);
            }


            @Override
            public void onSyncStart(@NonNull BackupRestoreModuleInfo moduleInfo) {
                legacyCallback.onSyncStart(moduleInfo);
            }

            /**
             * 取消恢复
             *
             * @param moduleInfo 模块信息
             */
            @Override
            public void onSyncCancel(@NonNull BackupRestoreModuleInfo moduleInfo) {
                legacyCallback.onSyncCancel(moduleInfo);
            }
        });
    }

    /**
     * 下载第三方应用数据
     *
     * @param callback 模块同步回调{@link UploadSyncExtended}
     * @return 下载状态码
     */
    private BackupRestoreCode download(UploadSyncExtended callback) {
        // A one-element array lets the anonymous listener write the result. It starts as success,
        // so if no end callback arrives before doExecute returns, success is returned.
        final BackupRestoreCode[] errorCode = {BackupRestoreCode.CREATOR.success()};
        downloadOperate = new ThirdAppDownloadOperate(getContext(), getTaskName(), getModuleList(),monitor);

        // A stopped task returns taskCode without downloading; registerSyncCallback then compares
        // it with success like any download result.
        if (isTaskStopped()) {
            BackupRestoreLog.warn(TAG, pkgName + "before download data, return by stop");
            return taskCode;
        }

        downloadOperate.doExecute(getPkgID(), new ModuleSyncListener() {
            @Override
            public void onSyncStart(@NonNull BackupRestoreModuleInfo moduleInfo) {
                callback.onSyncStart(moduleInfo);
            }

            /**
             * 下载核心数据响应回调
             *
             * @param endData 数据
             */
            @Override
            public void onSyncEndData(@NonNull ModuleSyncEndData endData) {
                // Only the code is kept and the end data is not forwarded; registerSyncCallback
                // reports the end itself, either on download failure or after recovery.
                errorCode[0] = endData.getCode();
            }

            /**
             * 取消提示
             *
             * @param moduleInfo 模块对应的数据信息
             */
            @Override
            public void onSyncCancel(@NonNull BackupRestoreModuleInfo moduleInfo) {
                callback.onSyncCancel(moduleInfo);
            }

        });
        // errorCode[0] is read right after doExecute returns, so only a result delivered during
        // that call is seen.
        BackupRestoreLog.info(TAG, pkgName + " download end: " + errorCode[0]);
        return errorCode[0];
    }

    /**
     * 恢复数据，结果通过回调返回
     *
     * @param callback 模块恢复结束回调{@link ModuleSyncListener}
     */
    private void recover(ModuleSyncListener callback) {
        // Same pattern as prepare: the operate is built first so stop calls can reach it, then
        // skipped with taskCode if the task is already stopped.
        recoveryOperate = new ThirdAppRecoveryOperate(getContext(), getTaskName(), getModuleList(),monitor);

        if (isTaskStopped()) {
            BackupRestoreLog.warn(TAG, pkgName + " recover return by stop");
            callback.onSyncEndData(new ModuleSyncEndData(taskCode, moduleInfo));
            return;
        }

        recoveryOperate.doExecute(getPkgID(), new ModuleSyncObserver() {
            @Override
            public void onSyncBegin(@NonNull BackupRestoreModuleInfo moduleInfo) {

            }

            @Override
            public void onSyncFailed(@NonNull BackupRestoreModuleInfo moduleInfo) {
                // The recovery operate calls this just before running the restore engine. The
                // module is marked SYNC_RECOVER_ING and the record is saved before restoring
                // starts.
                BackupRestoreLog.debug(TAG, pkgName + " onModuleRecoverBegin");
                ModuleStatus status = ModuleStatus.SYNC_RECOVER_ING;
                moduleInfo.setTransformType(status.getStatus());
                ModuleRecordRepository.getInstance().updateRecord(moduleInfo);
            }

            /**
             * 完成回调
             *
             * @param endData 模块恢复结束数据
             */
            @Override
            public void onSyncEndData(@NonNull ModuleSyncEndData endData) {
                BackupRestoreLog.debug(TAG, pkgName + " onModuleRecoverEnd");
                //如果应用被禁用，重新设置应用启用状态
                EnableAppUtils enableAppUtils = EnableAppUtils.INSTANCE;
                // If the app is disabled, it is set enabled and then set disabled again, so it
                // ends disabled. This runs on every recovery end this observer receives, including
                // stop and skip.
                if (enableAppUtils.isAppDisabled(pkgName)) {
                    enableAppUtils.setAppEnabled(moduleInfo.getPkgName(), true);
                    enableAppUtils.setAppEnabled(moduleInfo.getPkgName(), false);
                }
                callback.onSyncEndData(endData);
            }

        });
    }
}
