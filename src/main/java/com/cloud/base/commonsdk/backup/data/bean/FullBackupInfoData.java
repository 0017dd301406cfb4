/*
 * Holds two integer status values, backupStatus and status, both 0 until set. The class only
 * stores them and gives them no meaning of its own.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

@Keep
public class FullBackupInfoData {
    /**
     * backupStatus : 3
     * status : -1
     */

    private int backupStatus;
    private int status;

    public int getBackupStatus() {
        return backupStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setBackupStatus(int backupStatus) {
        this.backupStatus = backupStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
