/*
 * Receives restore callbacks from the BMS engine for a set of tar packages and releases a waiting
 * caller through a shared latch. Each success removes that tar's name from toRecoverSet, and the
 * latch is counted down once the set is empty. An error instead builds a BMS sub-error on the
 * restore base code and reports it with the task, module and package from restoreBussData. It then
 * stores the code in slot 0 of the shared result array and counts the latch down straight away.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.dataengine;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.oplus.app.backup.IOplusBackupRestoreObserver;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import reporter.ThirdDataReporter;
import restoredata.RestoreBussData;

public class BmsRestoreObserver implements IOplusBackupRestoreObserver {
    private static final String TAG = "BmsRestoreObserver";

    private CountDownLatch countDownLatch;
    private Set<String> toRecoverSet;
    private RestoreBussData restoreBussData;
    private BackupRestoreCode[] restoreResult;

    public BmsRestoreObserver(Set<String> toRecoverSet, CountDownLatch countDownLatch, RestoreBussData restoreBussData, BackupRestoreCode[] restoreResult) {
        this.countDownLatch = countDownLatch;
        this.toRecoverSet = toRecoverSet;
        this.restoreBussData = restoreBussData;
        this.restoreResult = restoreResult;
    }

    @Override
    @SuppressWarnings("all")
    public void onPackage(String tarPath) {
        // 单个tar包恢复过程中的组装，这里忽略
    }

    @Override
    @SuppressWarnings("all")
    public void onEnd() {
        BackupRestoreLog.debug(TAG, "on end");
    }

    @Override
    @SuppressWarnings("all")
    public void onError(String tarPath, int failCode, String failReason) {
        BackupRestoreLog.error(TAG, "recover fail, tarPath: " + tarPath + " fail code:" + failCode + ", fail reason: " + failReason);
        BackupRestoreCode.SubError subError =
                new BackupRestoreCode.SubError(failCode, failReason, BackupRestoreCode.SubErrorTypeBizType.BMS.getBizType());
        BackupRestoreCode.CodeCreator creator = BackupRestoreCode.CREATOR;
        BackupRestoreCode code = creator.buildCode(creator.getRestoreBaseCode(), subError);

        ThirdDataReporter.reportRestoreError(restoreBussData.taskId, restoreBussData.moduleName,
                restoreBussData.pkgName, code, tarPath,
                BackupRestoreDevTrack.Type.THIRD_DATA_RESTORE_BMS_ON_ERROR);
        // A later error overwrites slot 0, so the caller sees whichever error was stored last
        // before it reads the array.
        restoreResult[0] = code;
        // Unlike success, an error releases the latch at once, even while other tars remain in
        // toRecoverSet.
        countDownLatch.countDown();
    }

    @Override
    @SuppressWarnings("all")
    public void onLaunchIntercept(String pkgName) {
    }

    @Override
    @SuppressWarnings("all")
    public void onStart(String tarPath) {
        // 单个tar包恢复开始
        BackupRestoreLog.debug(TAG, "recover start, tar path: " + tarPath);

    }

    @Override
    @SuppressWarnings("all")
    public void onSucceed(String tarPath) {
        //移除已恢复完成的tar包
        BackupRestoreLog.debug(TAG, "recover success,toRecoverSet size:" + toRecoverSet.size() + ", current tar path:" + tarPath);
        // The key is the substring from the last '/' onward, slash included. For example,
        // "/data/a/x.tar" becomes "/x.tar", so entries in toRecoverSet must carry that leading
        // slash or nothing is removed.
        toRecoverSet.remove(tarPath.substring(tarPath.lastIndexOf('/')));
        if (toRecoverSet.isEmpty()) {
            // The latch moves only once the last pending tar has succeeded, so a partial restore
            // keeps the caller waiting.
            countDownLatch.countDown();
        }
    }

    @Override
    @SuppressWarnings("all")
    public void onUpdate(String tarPath, long currentPos, long totalPos) {
        // 单个tar包恢复进度
        BackupRestoreLog.debug(TAG, "onUpdate: recover progress, current: " + currentPos + " total: " + totalPos);
    }
}
