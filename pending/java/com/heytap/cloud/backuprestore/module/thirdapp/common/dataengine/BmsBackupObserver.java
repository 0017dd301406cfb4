/*
 * Receives pack callbacks from the BMS backup engine and turns them into a shared result for a
 * caller that waits on a latch. Success and error callbacks each count the latch down once, so the
 * waiter resumes after as many of these callbacks as the latch was sized for. An error is wrapped
 * as a BMS sub-error on the backup base code and reported. It may also be written into slot 0 of
 * the shared result array, which the caller reads after the wait. The start, update, end, package
 * and launch-intercept callbacks only log or do nothing.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.dataengine;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.oplus.app.backup.IOplusBackupRestoreObserver;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import reporter.ThirdDataReporter;

public class BmsBackupObserver implements IOplusBackupRestoreObserver {
    private static final String TAG = "BmsBackupObserver";
    /**
     * 并行数据备份计数，所有数据的任务执行结束则跳出阻塞下一步操作
     */
    CountDownLatch latch;
    BackupRestoreThirdDataModuleInfo mModuleInfo;
    /**
     * Shared with the caller. Only index 0 is ever written, and only by onError, so it keeps
     * whatever the caller put there unless an error replaces it.
     */
    BackupRestoreCode[] packResult;
    /**
     * 是否是内部备份的文件
     */
    boolean isInnerFiles;
    /**
     * 备份的文件列表，多个
     */
    List<String> srcPaths;

    public BmsBackupObserver(CountDownLatch latch, BackupRestoreThirdDataModuleInfo mModuleInfo, BackupRestoreCode[] packResult, boolean isInnerFiles, List<String> srcPaths) {
        this.latch = latch;
        this.mModuleInfo = mModuleInfo;
        this.packResult = packResult;
        this.isInnerFiles = isInnerFiles;
        this.srcPaths = srcPaths;
    }

    @Override
    @SuppressWarnings("all")
    public void onPackage(String tarPath) {
        // 单个tar包打包过程中的组装，这里忽略
    }

    @Override
    @SuppressWarnings("all")
    public void onEnd() {
        BackupRestoreLog.info(TAG, "single pack task end");
    }

    @Override
    @SuppressWarnings("all")
    public void onError(String tarPath, int failCode, String failReason) {
        BackupRestoreLog.error(TAG, "single pack error, pack path: " + tarPath + ", error code: " + failCode + " ,fail reason: " + failReason);
        BackupRestoreCode.SubError subError =
                new BackupRestoreCode.SubError(failCode, failReason, BackupRestoreCode.SubErrorTypeBizType.BMS.getBizType());
        BackupRestoreCode.CodeCreator creator = BackupRestoreCode.CREATOR;
        BackupRestoreCode code = creator.buildCode(creator.getBackupBaseCode(), subError);
        ThirdDataReporter.reportBackupError(mModuleInfo, code, tarPath, BackupRestoreDevTrack.Type.THIRD_DATA_BACKUP_BMS_ON_ERROR);
        // A fail code of -102 is stored as the pack-interrupted code whatever isInnerFiles is.
        // Other errors are stored only for inner files, so an error on a non-inner pack is
        // reported and logged but leaves packResult[0] as it was.
        if (failCode == -102) {
            packResult[0] = creator.getPackInterruptedCode();
        } else if (isInnerFiles) {
            // 打包内部备份错误才走这里
            packResult[0] = code;
        }
        BackupRestoreLog.error(TAG, "show Params, tar path:" + tarPath + ", pkgName:" + mModuleInfo.getPkgName() + ", path list: " + srcPaths.toString());
        // Counted down after the result slot is written, so a waiter released by the latch sees
        // the stored code.
        latch.countDown();
    }

    @Override
    @SuppressWarnings("all")
    public void onLaunchIntercept(String pkgName) {
        BackupRestoreLog.info(TAG, "onLaunchIntercept: " + pkgName);
    }

    @Override
    @SuppressWarnings("all")
    public void onStart(String tarPath) {
        BackupRestoreLog.info(TAG, "single pack task start, pack path:" + tarPath);
    }

    @Override
    @SuppressWarnings("all")
    public void onSucceed(String tarPath) {
        BackupRestoreLog.debug(TAG, "on Success, pack path: " + tarPath);
        // Success writes nothing to packResult and only releases one count.
        latch.countDown();
    }

    @Override
    @SuppressWarnings("all")
    public void onUpdate(String tarPath, long currentPos, long totalPos) {
        BackupRestoreLog.debug(TAG, "onUpdate: current: " + currentPos + "  total: " + totalPos);
    }
}
