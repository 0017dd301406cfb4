/*
 * Holds the measurements of one directory scan for a third-party app file: the result code, the
 * scanned file, the number of files found, and the start, end and elapsed times. Only the file is
 * given to the constructor, so the code stays null and the count and times stay zero until their
 * setters run. @Keep stops code shrinking from removing or renaming these members.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

/**
 * Describe scan dir result: task, fileCount,cost time..etc.
 */
@Keep
public class ScanDirResultInfo {
    private BackupRestoreCode backupRestoreCode;

    private ThirdAppFile thirdAppFile;

    /**
     * Public as well as exposed through a getter and setter, so callers can update the count
     * directly.
     */
    public int fileCount;

    private long costTs;

    private long startTs;

    private long endTs;

    public ScanDirResultInfo(ThirdAppFile thirdAppFile) {
        this.thirdAppFile = thirdAppFile;
    }

    public BackupRestoreCode getBackupRestoreCode() {
        return backupRestoreCode;
    }

    public long getCostTs() {
        return costTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getStartTs() {
        return startTs;
    }

    public ThirdAppFile getThirdAppFile() {
        return thirdAppFile;
    }

    public void setBackupRestoreCode(BackupRestoreCode backupRestoreCode) {
        this.backupRestoreCode = backupRestoreCode;
    }

    public void setCostTs(long costTs) {
        this.costTs = costTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public void setThirdAppFile(ThirdAppFile thirdAppFile) {
        this.thirdAppFile = thirdAppFile;
    }

    /**
     * costTs is printed with an ms suffix while start and end are printed raw; nothing here
     * derives costTs from them, so it shows whatever the setter was given.
     */
    @Override
    public String toString() {
        return "ScanDirResultInfo{" +
                "backupRestoreCode=" + backupRestoreCode +
                ", thirdAppFile=" + thirdAppFile +
                ", fileCount=" + fileCount +
                ", costTs=" + costTs + "ms" +
                ", scanStartTs=" + startTs +
                ", sanEndTs=" + endTs +
                "}";
    }
}
