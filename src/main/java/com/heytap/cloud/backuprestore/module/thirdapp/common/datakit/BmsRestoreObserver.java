/*
 * Turns the platform restore callbacks for one BMS restore into a single result. A one-count latch
 * is released on onSucceed or onError, and getRestoreResult blocks until then and returns the
 * code. That code stays success unless onError replaced it. The module config passed in is used
 * only for the failure tracking report.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import androidx.annotation.Keep;

import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;
import backup.module.BackupRestoreModuleConfig2;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.oplus.app.backup.IOplusBackupRestoreObserver;

import java.util.concurrent.CountDownLatch;

/**
 * Monitor BMS restore task
 */
@Keep
public class BmsRestoreObserver implements IOplusBackupRestoreObserver {
    private static final String TAG = "BmsRestoreObserver";
    private final CountDownLatch countDownLatch;
    private BackupRestoreCode restoreResult = BackupRestoreCode.CREATOR.success();
    private final BackupRestoreModuleConfig2 restoreBussData;

    public BmsRestoreObserver(BackupRestoreModuleConfig2 restoreConfig) {
        this.restoreBussData = restoreConfig;
        this.countDownLatch = new CountDownLatch(1);
    }

    /**
     * Package-private and blocking with no timeout: if neither onSucceed nor onError is ever
     * called on this observer, the wait does not return.
     */
    BackupRestoreCode getRestoreResult() throws InterruptedException {
        countDownLatch.await();
        return restoreResult;
    }

    @Override
    public void onLaunchIntercept(final String packagename) {
    }

    @Override
    public void onPackage(String s) {

    }

    @Override
    public void onStart(final String tarPath) {
        BackupRestoreLog.warn(TAG, "recover start, tar path: " + tarPath);
    }

    @Override
    public void onSucceed(final String tarPath) {
        BackupRestoreLog.debug(TAG, "on Success, pack path: " + tarPath);
        countDownLatch.countDown();
    }

    @Override
    public void onError(final String tarPath, final int errorCode, final String failReason) {
        BackupRestoreLog.error(TAG, "recover fail, tarPath: "
            + tarPath + " fail code:" + errorCode
            + ", fail reason: " + failReason);
        BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(errorCode, failReason, BackupRestoreCode.SubErrorTypeBizType.BMS.getBizType());
        // Error -7 gets the app-in-foreground restore code, and any other code becomes the generic
        // BMS recover error; both keep the raw code and reason as a BMS sub-error.
        if (-7 == errorCode) {
            restoreResult = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.thirdAppDataRestoreWhileAppInForeground(), subError);
        } else {
            restoreResult = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.thirdAppBmsRecoverError(), subError);
        }
        // The failure is reported before the latch is released, so the waiting caller resumes only
        // after the tracking call has run.
        ThirdBackupRestoreTrackUtil.reportBmsRestoreFail(restoreBussData.moduleName, restoreBussData.backupPath, restoreBussData.restorePath,
                restoreResult, tarPath, BackupRestoreDevTrack.Type.THIRD_DATA_RESTORE_BMS_ON_ERROR);
        countDownLatch.countDown();
    }

    @Override
    public void onUpdate(final String tarPath, final long current, final long total) {
        BackupRestoreLog.warn(TAG, "onUpdate: recover progress, current: " + current + " total: " + total);
    }

    @Override
    public void onEnd() {
        BackupRestoreLog.warn(TAG, "on end");
    }
}
