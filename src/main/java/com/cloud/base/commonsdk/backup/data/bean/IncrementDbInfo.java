/*
 * Carries three values for an incremental database backup file: a file id, an MD5 string of the
 * file, and a database version number that defaults to 0. @Keep stops the code shrinker from
 * removing or renaming it, and it has no logic beyond accessors.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

@Keep
public class IncrementDbInfo {

    private String deltaBackupFileId;
    private String deltaBackupDBFileMd5;
    private int deltaBackupDBVersion;

    public String getDeltaBackupDBFileMd5() {
        return deltaBackupDBFileMd5;
    }

    public int getDeltaBackupDBVersion() {
        return deltaBackupDBVersion;
    }

    public String getDeltaBackupFileId() {
        return deltaBackupFileId;
    }

    public void setDeltaBackupDBFileMd5(String deltaBackupDBFileMd5) {
        this.deltaBackupDBFileMd5 = deltaBackupDBFileMd5;
    }

    public void setDeltaBackupDBVersion(int deltaBackupDBVersion) {
        this.deltaBackupDBVersion = deltaBackupDBVersion;
    }

    public void setDeltaBackupFileId(String deltaBackupFileId) {
        this.deltaBackupFileId = deltaBackupFileId;
    }
}
