/*
 * Backs up one third-party app module in three ordered upload stages: the APK, then reusable
 * files, then new files. upload runs the APK stage first. Only when that stage returns the success
 * instance does it run the two data stages, wrapped by the process monitor's onModuleStart and
 * onModuleEnd calls. The new-file stage runs only after the reusable stage succeeds. Each stage
 * keeps its UploadController in a field so cancel and pause can reach the stages created so far.
 * Every stage's progress callback stores the size in the module info and notifies the listener
 * while holding this flow's monitor.
 */
package thirdapp2;

import android.content.Context;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import app.backup.thirdapp2.ThirdDataBackupDiffFactory;
import app.backup.thirdapp2.ThirdDataBackupTask;

import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import cloud.zenvevia.thirdapp.ThirdDataBackupDataKitFactory;

import app.backup.thirdapp.ThirdAppBeanDataOpt;

import backup.prepare.ModuleSyncHook;

import backup.callback.ModuleSyncListener;

import app.module.ApkExistStoreUpload;
import app.module.ApkUnInStoreUpload;
import app.module.CommonFileUpload;
import app.module.ReusableFileUpload;
import app.module.UploadController;

import java.util.List;

/**
 * 第三方应用数据上传流程引擎。
 *
 * <p>核心职责是执行第三方应用模块的完整备份上传流程，依次编排APK文件、可复用文件和新文件上传阶段。</p>
 *
 */
public class ThirdDataUploadFlow {
    private static final String TAG = "ThirdDataUpload";
    private final Context context;
    private final BackupRestoreThirdDataModuleInfo moduleInfo;
    private final String packageId;
    private final String pkgName;
    /**
     * Receives onSyncStart after each progress update from any stage.
     */
    private final ModuleSyncListener stateWriter;
    private final ModuleSyncHook configStore;
    /**
     * Built once per flow; it checks each batch of new-file metadata and is cancelled and paused
     * together with the stages.
     */
    private final ThirdDataBackupTask transferController;
    /**
     * Null until its stage starts; cancel and pause skip null tasks.
     */
    private UploadController apkUploadTask;
    private UploadController reusableFileTask;
    private UploadController newFileTask;
    private ThirdDataBackupProcessMonitor processMonitor;
    /**
     * Created when the new-file stage starts and passed to every metadata batch check.
     */
    private ThirdAppStrategy uploadSession;

    /**
     * 构造上传流程引擎实例。
     */
    public ThirdDataUploadFlow(Context context, BackupRestoreThirdDataModuleInfo moduleInfo,
                               ModuleSyncListener listener, ModuleSyncHook strategy, ThirdDataBackupProcessMonitor processDetector) {
        this.context = context;
        this.moduleInfo = moduleInfo;
        this.packageId = moduleInfo.getPackageId();
        this.pkgName = moduleInfo.getPkgName();
        this.stateWriter = listener;
        this.configStore = strategy;
        // Created here, before any stage runs, so cancel and pause can reach it from the start.
        this.transferController = ThirdDataBackupDiffFactory.create(moduleInfo, processDetector);
        this.processMonitor = processDetector;
    }

    /**
     * 终止全部上传任务。
     */
    public void cancel() {
        // Stops each stage created so far, then cancels the diff task.
        if (apkUploadTask != null) {
            apkUploadTask.stop();
        }
        if (reusableFileTask != null) {
            reusableFileTask.stop();
        }
        if (newFileTask != null) {
            newFileTask.stop();
        }
        if (transferController != null) {
            transferController.cancel();
        }
    }

    /**
     * 暂停全部上传任务。
     */
    public void pause() {
        // Pauses the same set of objects that cancel stops, in the same order.
        if (apkUploadTask != null) {
            apkUploadTask.pause();
        }
        if (reusableFileTask != null) {
            reusableFileTask.pause();
        }
        if (newFileTask != null) {
            newFileTask.pause();
        }
        if (transferController != null) {
            transferController.pause();
        }
    }

    /**
     * 驱动完整上传流程，编排三阶段串行上传并收集进度。
     * @return 上传操作的返回码，success()表示成功
     */
    public BackupRestoreCode upload() {
        BackupRestoreLog.debug(TAG, pkgName + " apk upload start");
        // The APK stage runs outside the monitor's start and end calls, which wrap only the data
        // stages.
        BackupRestoreCode apkBackupCode = uploadApkFile(moduleInfo);
        BackupRestoreLog.debug(TAG, pkgName + " apk upload finish,apkUploadCode:" + apkBackupCode);
        // The APK records are read back only for logging and do not affect the returned code.
        ThirdDataRepository repository = ThirdDataRepository.factory.getOrCreate(this.moduleInfo.getModule());
        List<ThirdAppBean> apkBackupData =
                repository.getDataListByModuleForApk(this.moduleInfo.getModule(), packageId, moduleInfo.getPkgName());
        BackupRestoreLog.debug(TAG, "uploadApkFile result count=" + apkBackupData.size());
        for (ThirdAppBean bean : apkBackupData) {
            BackupRestoreLog.debug(TAG, "uploadApkFile result: fileID=" + bean.getFileId()
                    + ", filePath=" + bean.getFilePath()
                    + ", fileSize=" + bean.getFileSize()
                    + ", status=" + bean.getStatus());
        }
        // Any code other than the success instance ends the flow here, and the data stages and
        // monitor calls are skipped.
        if (apkBackupCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.info(TAG, pkgName + " apk upload fail no need upload data");
            return apkBackupCode;
        }

        // The cost passed to onModuleEnd covers only the reusable and new-file stages.
        long startTimeCost = System.currentTimeMillis();
        processMonitor.onModuleStart(moduleInfo);
        BackupRestoreLog.info(TAG, pkgName + " data upload start");
        BackupRestoreCode dataBackupCode = uploadData(moduleInfo);
        BackupRestoreLog.info(TAG, pkgName + " data upload finish,dataUploadCode:" + dataBackupCode);
        long backupTimeCost = System.currentTimeMillis() - startTimeCost;
        processMonitor.onModuleEnd(moduleInfo, dataBackupCode, backupTimeCost);
        return dataBackupCode;
    }

    private BackupRestoreCode uploadApkFile(BackupRestoreModuleInfo module) {
        // A one-element array so the anonymous callback can assign the latest reported size.
        long[] syncedSize = {0L};
        String appPkgName = ((BackupRestoreThirdDataModuleInfo) module).getPkgName();
        // Whether the app is found in the app store decides which uploader class handles the APK.
        boolean isFromAppStore = ThirdAppBeanDataOpt.isAppExistInAppStore(module.getModuleConfig().getModuleType(),
                module.getModule(), packageId, appPkgName);
        ApkUploadCallback callback = new ApkUploadCallback(context, packageId, appPkgName, isFromAppStore, configStore) {
            @Override
            public void onProgress(BackupRestoreModuleInfo info, long size, FileMetaBean bean) {
                // Locks the flow instance, the same lock the other stages' callbacks use, so a
                // size update and its listener notification happen together.
                synchronized (ThirdDataUploadFlow.this) {
                    syncedSize[0] = size;
                    info.setSyncingSize(syncedSize[0]);
                    ThirdDataUploadFlow.this.stateWriter.onSyncStart(info);
                }
            }
        };
        BackupRestoreLog.debug(TAG, module.getPackageId() + " uploadApkFile isFromAppStore : " + isFromAppStore);
        // 应用商店来源与非应用商店来源的APK采用不同的上传方式
        if (isFromAppStore) {
            apkUploadTask = new ApkExistStoreUpload(module, callback);
        } else {
            apkUploadTask = new ApkUnInStoreUpload(module, callback);
        }
        return apkUploadTask.uploadFileAndMetadata();
    }

    private BackupRestoreCode uploadData(BackupRestoreModuleInfo module) {
        BackupRestoreLog.debug(TAG, pkgName + ", start handle reusable file");
        BackupRestoreCode reusableFileCode = uploadReusableFiles(module);
        BackupRestoreLog.debug(TAG, pkgName + ", end handle reusable file, reusableFileCode:" + reusableFileCode);
        // A failed reusable stage ends the data upload, so new files are not uploaded.
        if (reusableFileCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.error(TAG, pkgName + ", handle reusable file failed, no need to handle new file");
            return reusableFileCode;
        }
        BackupRestoreLog.debug(TAG, pkgName + ", start handle new file");
        BackupRestoreCode newFileCode = uploadNewFiles(module);
        BackupRestoreLog.debug(TAG, pkgName + ", end handle new file, newFileCode:" + newFileCode);
        return newFileCode;
    }

    private BackupRestoreCode uploadReusableFiles(BackupRestoreModuleInfo moduleInfo) {
        ReusableFileUploadCallback callback = new ReusableFileUploadCallback(configStore) {
            @Override
            public void onProgress(BackupRestoreModuleInfo info, long size, FileMetaBean bean) {
                synchronized (ThirdDataUploadFlow.this) {
                    info.setSyncingSize(size);
                    ThirdDataUploadFlow.this.stateWriter.onSyncStart(info);
                }
            }
        };
        // Stored in a field before it runs so cancel and pause can reach it during the upload.
        reusableFileTask = new ReusableFileUpload(moduleInfo, callback);
        return reusableFileTask.uploadFileAndMetadata();
    }

    private BackupRestoreCode uploadNewFiles(BackupRestoreModuleInfo moduleInfo) {
        // Stored in a field before the callback exists, because preHandleFileList reads it through the
        // outer instance while the task runs.
        uploadSession = ThirdDataBackupDataKitFactory.getInstance().getBackupDataKit((BackupRestoreThirdDataModuleInfo) moduleInfo);
        ThirdDataFileUploadOpt callback = new ThirdDataFileUploadOpt(configStore) {
            @Override
            public BackupRestoreCode preHandleFileList(BackupRestoreModuleInfo info, List<FileMetaBean> list) {
                // Each metadata batch goes to the diff task together with the session, and its
                // code is returned to the upload task.
                return ThirdDataUploadFlow.this.transferController.beforeSyncMetadataBatch(ThirdDataUploadFlow.this.uploadSession, list);
            }

            @Override
            public void updateProgress(BackupRestoreModuleInfo info, long size, FileMetaBean bean) {
                synchronized (ThirdDataUploadFlow.this) {
                    info.setSyncingSize(size);
                    ThirdDataUploadFlow.this.stateWriter.onSyncStart(info);
                }
            }
        };
        // Stored before it runs, like the other stages, so cancel and pause can reach it.
        newFileTask = new CommonFileUpload(moduleInfo, callback);
        return newFileTask.uploadFileAndMetadata();
    }
}
