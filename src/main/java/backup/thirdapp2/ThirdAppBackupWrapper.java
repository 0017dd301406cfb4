/*
 * Adapts an ExtractionStrategy to the ThirdAppBackup operation by passing each backup call to a
 * multi-thread extraction executor, along with the replaceExisting flag fixed at construction.
 */
package backup.thirdapp2;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import backup.apkupload.StopCondition;
import backup.module.BackupRestoreModuleConfig2;
import backup.thirdapp.extraction.MultiThreadExtractionExecutor;
import backup.thirdapp.extraction2.ExtractionStrategy;

import java.util.List;

public class ThirdAppBackupWrapper implements ThirdAppBackup {

    private final MultiThreadExtractionExecutor executor;
    private final ExtractionStrategy session;
    private final boolean replaceExisting;

    public ThirdAppBackupWrapper(ExtractionStrategy session, boolean replaceExisting) {
        this.session = session;
        this.replaceExisting = replaceExisting;
        // Each wrapper builds one executor with null and false arguments and reuses it for every
        // backup call.
        executor = new MultiThreadExtractionExecutor(null, false);
    }

    @Override
    public BackupRestoreCode backupThirdApp(List<ThirdAppBean> packageList, String absolutePath, BackupRestoreModuleConfig2 config, StopCondition stopCondition) {
        // The executor's result code is returned unchanged.
        return executor.execute(packageList, session, absolutePath, config, replaceExisting, stopCondition);
    }
}
