/*
 * Snapshot of what the backup notification shows: notification type, progress, package id, photo
 * and contact counts, whether the run is automatic, whether it is the first backup after an
 * upgrade, and the task's result code. All fields are public and are set together by the single
 * constructor.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

/**
 * 备份时通知栏的属性信息，
 */

public class NotifyCacheBean {
    public int notifyType;
    public int progress;
    public String packageId;
    //从老版本升级后的第一次备份。
    public boolean isFromOldVersionBackup;
    public int photos;
    public int contacts;
    public boolean isAuto;
    public BackupRestoreCode taskCode;

    /**
     * Arguments are assigned in declaration order without validation, so a null packageId or
     * taskCode is kept as is.
     */
    public NotifyCacheBean(int notifyType, int progress, String packageId, boolean isFromOldVersionBackup, int photos, int contacts, boolean isAuto, BackupRestoreCode taskCode) {
        this.notifyType = notifyType;
        this.progress = progress;
        this.packageId = packageId;
        this.isFromOldVersionBackup = isFromOldVersionBackup;
        this.photos = photos;
        this.contacts = contacts;
        this.isAuto = isAuto;
        this.taskCode = taskCode;
    }

    @Override
    public String toString() {
        // The printed label is NotificationCacheBean and contacts appears as contract, which
        // matters when searching logs.
        return "NotificationCacheBean{" +
                "notifyType=" + notifyType +
                ", progress=" + progress +
                ", packageId='" + packageId + '\'' +
                ", isFromOldVersionBackup=" + isFromOldVersionBackup +
                ", photos=" + photos +
                ", contract=" + contacts +
                ", isAuto=" + isAuto +
                ", taskCode=" + taskCode +
                '}';
    }
}
