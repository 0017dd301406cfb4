/*
 * Describes rows of the wx_download table. A sync succeeds when syncStatus matches
 * FileSyncStatus.SYNC_SUCCESS. Core data and recovery count as successful only when recoveryState
 * is not 1 and the sync succeeded.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.room.Entity;

import com.heytap.cloud.backuprestore.FileSyncStatus;

/**
 * The Wx Download Table.
 */
@Entity(tableName = "wx_download")
public class WxDownloadBean extends FileMetaBean {

    public boolean isCoreDataSuccess() {
        return recoveryState == 1 ? false : isSyncSucceed();
    }

    public boolean isRecoverSuccess() {
        return recoveryState == 1 ? false : isSyncSucceed();
    }

    public boolean isSyncSucceed() {
        return syncStatus == FileSyncStatus.SYNC_SUCCESS.getStatus();
    }

    public boolean hasBeenRecovery() {
        return recoveryState == 0;
    }
}
