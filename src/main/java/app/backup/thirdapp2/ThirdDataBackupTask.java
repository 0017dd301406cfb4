/*
 * Contract for a stage-specific third-party data backup task. It covers preparing, adjusting the
 * metadata batch before sync, uploading, reporting sizes and stage, and responding to cancel or
 * pause.
 */
package app.backup.thirdapp2;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataBackupProcessMonitor;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.stagediff.StageState;

import java.util.List;

import backup.callback.ModuleSyncListener;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import backup.space.ProgressInfo;
import backup.prepare.ModuleSyncHook;

/**
 * @desc 备份阶段差异化
 */
public interface ThirdDataBackupTask {

    /**
     * 准备备份的流程, 需要把服务器的db文件拉回本地
     *
     * @return BackupRestoreCode
     */
    BackupRestoreCode prepareBackup();

    /**
     * 获取总占用大小, 已备份包含过滤文件的大小的
     *
     * @return 总大小
     */
    long getTotalSize3();

    /**
     * 获取状态
     *
     * @return StageState
     */
    StageState getStage();


    /**
     * 取消
     */
    void cancel();

    /**
     * Size figures used by the space check for this stage. The first-stage task reports unpacked
     * group sizes plus the filter size.
     */
    ProgressInfo getSizeCounter();

    /**
     * Implementations may remove entries from validList in place and return a code for the batch.
     */
    BackupRestoreCode beforeSyncMetadataBatch(ThirdAppStrategy wrap, List<FileMetaBean> validList);

    BackupRestoreCode uploadApkAndData(ModuleSyncListener syncListener, ModuleSyncHook moduleSyncHook);

    /**
     * Lets a stage refuse to run. The first-stage task always returns success.
     */
    BackupRestoreCode checkStageReady(ThirdDataBackupProcessMonitor monitor);

    void pause();

    /**
     * Filter over third-party files. The first-stage task returns true for files that match its
     * first-stage rule.
     */
    interface ThirdAppFileFilter {
        boolean accept(ThirdAppFile file);
    }

    ThirdAppFileFilter getFileFilter();
}
