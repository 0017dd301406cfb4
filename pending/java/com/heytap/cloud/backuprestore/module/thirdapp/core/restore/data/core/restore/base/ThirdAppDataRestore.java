/*
 * Restores one third-party app in three stages, first the APK, then its data/data files, then its
 * sdcard files, each run by a Restorer passed to the constructor. A static lock makes restore
 * calls from every instance run one at a time. stop() can be called from another thread; it sets a
 * volatile flag and forwards the stop to the sub-restorers. The flag is checked only between
 * stages, and an optional StepListener is told when each stage starts and finishes.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.core.restore.data.core.restore.base;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import restore.Restorer;
import restore.RestoreInfo;

import report.RestoreReport;

public class ThirdAppDataRestore implements Restorer {

    /**
     * Static, so all instances share it, and two packages never restore at the same time in one
     * process.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile so that a stop() on another thread is seen by the running restore at its next check
     * between stages.
     */
    private volatile boolean stopped = false;
    private String extraInfo = "";

    private Restorer apkRestore;
    private Restorer sdcardRestore;
    private Restorer dataRestore;

    private StepListener stepListener;

    public ThirdAppDataRestore(Restorer apkRestore, Restorer dataRestore, Restorer sdcardRestore) {
        this.apkRestore = apkRestore;
        this.dataRestore = dataRestore;
        this.sdcardRestore = sdcardRestore;
    }

    @Override
    public void stop() {
        stopped = true;
        apkRestore.stop();
        // The data and sdcard restorers may be null, in which case that stage is skipped.
        if (sdcardRestore != null) {
            sdcardRestore.stop();
        }
        if (dataRestore != null) {
            dataRestore.stop();
        }
    }

    @Override
    public BackupRestoreCode restore(RestoreInfo restoreInfo) {
        synchronized (LOCK) {
            BackupRestoreLog.info("ThirdAppRestoreHelper", "restore start: pkgId = " + restoreInfo.pkgId);

            if (stepListener != null) {
                stepListener.onStepStart(RestoreStep.APK);
            }

            BackupRestoreCode restoreCode = apkRestore.restore(restoreInfo);
            if (stepListener != null) {
                stepListener.onStepFinish(RestoreStep.APK, restoreCode);
            }
            BackupRestoreLog.info("ThirdAppRestoreHelper", "restore apk result = " + restoreCode);
            // A failed APK stage ends the restore at once, so neither file stage runs.
            if (!restoreCode.isSuccessCode()) {
                return restoreCode;
            }

            if (stopped) {
                BackupRestoreLog.info("ThirdAppRestoreHelper", "restore stop");
                return BackupRestoreCode.CREATOR.stopCode();
            }

            long current = System.currentTimeMillis();

            if (stepListener != null) {
                stepListener.onStepStart(RestoreStep.DATA_DATA);
            }
            // Starts as the default code, so a null data restorer still gives the listener and the
            // checks below a code.
            BackupRestoreCode dataRestoreCode = BackupRestoreCode.CREATOR.defaultCode();
            if (dataRestore != null) {
                dataRestoreCode = dataRestore.restore(restoreInfo);
                // Only a code other than the default code object is reported.
                if (dataRestoreCode != BackupRestoreCode.CREATOR.defaultCode()) {
                    RestoreReport.reportDataResult(restoreInfo.taskId, restoreInfo.pkgId, restoreInfo.packageName, dataRestoreCode);
                }
            }
            if (stepListener != null) {
                stepListener.onStepFinish(RestoreStep.DATA_DATA, dataRestoreCode);
            }
            BackupRestoreLog.info("ThirdAppRestoreHelper", "restore data/data result = " + dataRestoreCode + " mIsStop = " + stopped);
            if (!dataRestoreCode.isSuccessCode()) {
                return dataRestoreCode;
            }

            if (stopped) {
                BackupRestoreLog.info("ThirdAppRestoreHelper", "restore stop");
                return BackupRestoreCode.CREATOR.stopCode();
            }

            if (stepListener != null) {
                stepListener.onStepStart(RestoreStep.SDCARD);
            }
            BackupRestoreCode sdRestoreCode = BackupRestoreCode.CREATOR.defaultCode();
            if (sdcardRestore != null) {
                sdRestoreCode = sdcardRestore.restore(restoreInfo);
                if (sdRestoreCode != BackupRestoreCode.CREATOR.defaultCode()) {
                    RestoreReport.reportSdcardResult(restoreInfo.taskId, restoreInfo.pkgId, restoreInfo.packageName, sdRestoreCode);
                }
            }
            if (stepListener != null) {
                stepListener.onStepFinish(RestoreStep.SDCARD, sdRestoreCode);
            }
            // current was taken after the APK stage, so the logged cost covers only the data and
            // sdcard stages.
            BackupRestoreLog.info("ThirdAppRestoreHelper", "restore sdcard result = " + sdRestoreCode + " mIsStop = " + stopped
                + ", data restore time cost:" + (System.currentTimeMillis() - current));
            // The sdcard result is only reported and logged. The caller gets the data/data code,
            // so an sdcard failure after a good data stage still returns that data code.
            return dataRestoreCode;
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public interface StepListener {
        void onStepStart(ThirdAppDataRestore.RestoreStep restoreStep);

        void onStepFinish(ThirdAppDataRestore.RestoreStep restoreStep, BackupRestoreCode restoreCode);
    }

    /**
     * Declaration order differs from run order, which is APK, DATA_DATA, SDCARD, so ordinals do
     * not match execution order.
     */
    public enum RestoreStep {
        APK, SDCARD, DATA_DATA;
    }
}
