/*
 * Holds the details of one package split for a third-party app file: the result code, whether any
 * file was deleted or modified, a text form of the changes, and the start, end and elapsed times.
 * Only the file comes from the constructor. The change flag starts false, the change text and code
 * start null and the times start at zero. There is no toString, so logging an instance prints only
 * Java's default identity form.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

/**
 * 描述 分包结果具体细节：文件变更数值细节,耗时..etc.
 **/
@Keep
public class SplitPkgResultInfo {

    private BackupRestoreCode backupRestoreCode;

    /**
     * Stays false until a setter marks a change; changeFileData is set separately, so the flag and
     * the text are not kept in step here.
     */
    private boolean hasFileDeleteOrModify = false;

    private String changeFileData = null;

    private ThirdAppFile thirdAppFile;

    /**
     * Stored as given; it is not computed from startTs and endTs.
     */
    private long costTs;

    private long startTs;

    private long endTs;

    public SplitPkgResultInfo(ThirdAppFile thirdAppFile) {
        this.thirdAppFile = thirdAppFile;
    }

    public BackupRestoreCode getBackupRestoreCode() {
        return backupRestoreCode;
    }

    public String getChangeFileData() {
        return changeFileData;
    }

    public long getCostTs() {
        return costTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public long getStartTs() {
        return startTs;
    }

    public ThirdAppFile getThirdAppFile() {
        return thirdAppFile;
    }

    public boolean isHasFileDeleteOrModify() {
        return hasFileDeleteOrModify;
    }

    public void setBackupRestoreCode(BackupRestoreCode backupRestoreCode) {
        this.backupRestoreCode = backupRestoreCode;
    }

    public void setChangeFileData(String changeFileData) {
        this.changeFileData = changeFileData;
    }

    public void setCostTs(long costTs) {
        this.costTs = costTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setHasFileDeleteOrModify(boolean hasFileDeleteOrModify) {
        this.hasFileDeleteOrModify = hasFileDeleteOrModify;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public void setThirdAppFile(ThirdAppFile thirdAppFile) {
        this.thirdAppFile = thirdAppFile;
    }
}
