/*
 * Collects the outcome of one pack task from the platform backup callbacks and lets a caller block
 * for it. A one-count latch is released by the first onSucceed or onError, after which
 * getPackResult returns the stored code; the other callbacks only log.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import androidx.annotation.Keep;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.oplus.app.backup.IOplusBackupRestoreObserver;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@Keep
public class BmsBackupObserver implements IOplusBackupRestoreObserver {
    private static final String TAG = "BmsBackupObserver";
    CountDownLatch latch = new CountDownLatch(1);
    /**
     * Starts as success, so a run that ends in onSucceed, or an error that onError does not map,
     * reports success.
     */
    BackupRestoreCode packResult = BackupRestoreCode.CREATOR.success();
    List<String> srcPaths;
    boolean isInnerFiles;

    public BmsBackupObserver(boolean isInnerFiles, List<String> srcPaths) {
        this.isInnerFiles = isInnerFiles;
        this.srcPaths = srcPaths;
    }

    /**
     * Blocks with no timeout until a success or error callback has counted the latch down.
     */
    public BackupRestoreCode getPackResult() throws InterruptedException {
        latch.await();
        return packResult;
    }

    @Override
    public void onLaunchIntercept(final String packagename) {
        BackupRestoreLog.debug(TAG, "onLaunchIntercept: " + packagename);
    }

    @Override
    public void onPackage(String s) {

    }

    @Override
    public void onStart(final String packPath) {
        BackupRestoreLog.info(TAG, "single pack task start, pack path:" + packPath);
    }

    @Override
    public void onSucceed(final String packPath) {
        BackupRestoreLog.debug(TAG, "on Success, pack path: " + packPath);
        latch.countDown();
    }

    @Override
    public void onError(final String packPath, final int errorCode, final String failReason) {
        BackupRestoreLog.error(TAG, "single pack error, pack path: "
            + packPath + ", error code: "
            + errorCode + " ,fail reason: "
            + failReason);
        BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(errorCode, failReason, BackupRestoreCode.SubErrorTypeBizType.BMS.getBizType());
        BackupRestoreCode packFailCode = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR
                .thirdAppDataPackOnerrorFailed(), subError);
        // Error -102 maps to the no-local-space code on every observer. Other errors change the
        // result only when isInnerFiles is true, so for other file sets a pack error still ends in
        // success. In every case, the latch is released.
        if (errorCode == -102) {
            // 备份失败-本地存储空间不足
            packResult = BackupRestoreCode.CREATOR.noLocalSpace();
        } else if (isInnerFiles) {
            packResult = packFailCode;
        }
        latch.countDown();
    }

    @Override
    public void onUpdate(final String tarPath, final long current, final long total) {
        BackupRestoreLog.warn(TAG, "onUpdate: current: " + current + "  total: " + total);
    }

    @Override
    public void onEnd() {
        BackupRestoreLog.info(TAG, "single pack task end");
    }
}
