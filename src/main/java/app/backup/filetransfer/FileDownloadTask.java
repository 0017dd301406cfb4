/*
 * A download job that can be run, paused or cancelled.
 */
package app.backup.filetransfer;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public interface FileDownloadTask {
    void cancel();
    void pause();
    BackupRestoreCode download();
}
