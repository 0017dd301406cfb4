package app.backup.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.BackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.performance.api.CloudPerformanceManager;

/**
 * 备份的性能上报监听器
 */
public class PerformanceReportListener implements BackupRestoreListener {
    /**
     * startMonitor and every stopMonitor call pass this same name and id pair, so changing either
     * constant changes which monitor gets stopped.
     */
    private static final String MODULE_NAME = "backup";
    private static final String MODULE_UNIQUE_ID = "backup_unique_id";

    @Override
    public void onStart(@NonNull BackupRestoreInfo info) {

    }

    @Override
    public void onCheckFailed(@NonNull BackupRestoreInfo info, @NonNull BackupRestoreCode backupRestoreCode) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().stopMonitor(MODULE_NAME, MODULE_UNIQUE_ID);
    }

    @Override
    public void onFailed(@NonNull BackupRestoreInfo info) {

    }

    @Override
    public void onCancel(@NonNull BackupRestoreInfo info) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().stopMonitor(MODULE_NAME, MODULE_UNIQUE_ID);
    }

    @Override
    public void onPause(@NonNull BackupRestoreInfo info) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().stopMonitor(MODULE_NAME, MODULE_UNIQUE_ID);
    }

    @Override
    public void onResume(@Nullable BackupRestoreInfo info) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().stopMonitor(MODULE_NAME, MODULE_UNIQUE_ID);
    }

    @Override
    public void onPrepare(@NonNull BackupRestoreInfo info) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().stopMonitor(MODULE_NAME, MODULE_UNIQUE_ID);
    }

    @Override
    public void onSyncFinished(@NonNull BackupRestoreInfo info) {
        // Memory monitoring begins only here. onCheckFailed, onCancel, onPause, onResume and
        // onPrepare all stop it with the same key. The other callbacks leave it running.
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().startMonitor(MODULE_NAME, MODULE_UNIQUE_ID);
    }

    @Override
    public void onComplete(@NonNull BackupRestoreInfo info) {

    }

    @Override
    public void onModuleStatusChanged(@NonNull BackupRestoreInfo info, @NonNull BackupRestoreModuleInfo backupRestoreModuleInfo) {

    }
}
