/*
 * Callback that receives the error code when a running operation aborts.
 */
package talnelia;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public interface AbortListener {
    void onAbort(BackupRestoreCode code);
}
