/*
 * Session for BMS restore that fills the third-party app backup session contract. The app list is
 * extracted by a MultiThreadExtractionExecutor using the injected strategy. Acquiring, releasing
 * and finishing the session are each forwarded to BmsOperateManager under the same
 * resumeSessionKey.
 */
package backup.bms;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.BmsOperateManager;

import backup.module.BackupRestoreModuleConfig2;
import backup.thirdapp.extraction.MultiThreadExtractionExecutor;
import backup.thirdapp.extraction2.ExtractionStrategy;
import backup.thirdapp2.ThirdAppBackupSession;
import backup.apkupload.StopCondition;

import java.util.List;

public class BmsRestoreDataSource implements ThirdAppBackupSession {

    private final MultiThreadExtractionExecutor executor;

    private final ExtractionStrategy extractionStrategy;

    public BmsRestoreDataSource(ExtractionStrategy strategy) {
        this.extractionStrategy = strategy;
        // The executor is created once per data source and reused by every backupThirdApp call.
        this.executor = new MultiThreadExtractionExecutor(null, true);
    }

    @Override
    public BackupRestoreCode backupThirdApp(List<ThirdAppBean> appList, String resumeSessionKey, BackupRestoreModuleConfig2 moduleConfig, StopCondition stopCondition) {
        return executor.execute(appList, extractionStrategy, resumeSessionKey, moduleConfig, false, stopCondition);
    }

    @Override
    public void onLastRelease(String resumeSessionKey) {
        // Unlike onRelease, this tells BmsOperateManager that the session has finished rather than
        // only releasing the service.
        BmsOperateManager.getInstance().notifyFinished2(resumeSessionKey);
    }

    @Override
    public void onRelease(String resumeSessionKey) {
        BmsOperateManager.getInstance().releaseService2(resumeSessionKey);
    }

    @Override
    public BackupRestoreCode onAcquire(String resumeSessionKey) {
        return BmsOperateManager.getInstance().acquireService2(resumeSessionKey);
    }

    @Override
    public BackupRestoreCode prepareSession(BackupRestoreModuleConfig2 config, String resumeSessionKey) {
        // No preparation happens here; the code from CREATOR.B1() is returned whatever the
        // arguments are.
        return BackupRestoreCode.CREATOR.B1();
    }
}
