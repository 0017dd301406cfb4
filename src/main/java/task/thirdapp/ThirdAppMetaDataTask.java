/*
 * Prepare step of a third-app restore: it clears the module's cached full-backup download
 * directory, then runs the metadata restore preparation for the given package id and returns its
 * code. resultCode holds that outcome, or a cancel or pause code once onPrepareStart or cleanup is
 * called.
 */
package task.thirdapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.ThirdAppsModuleMetaDataHelper;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;

import backup.callback.ModulePrepareListener;
import backup.prepare.ModulePrepareOperate;

import java.util.List;

/**
 * 第三方应用备份及恢复prepare任务
 *
 */
public class ThirdAppMetaDataTask extends ModulePrepareOperate {

    private BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();

    private final BackupRestoreThirdAppModuleInfo moduleInfo2;

    public ThirdAppMetaDataTask(@NonNull Context context, @NonNull String taskName,
        @NonNull List<BackupRestoreModuleInfo> moduleList) {
        super(context, taskName, moduleList);
        // The module info must be the third-app type; any other type fails this cast in the
        // constructor.
        moduleInfo2 = (BackupRestoreThirdAppModuleInfo) getModuleInfo();
    }

    @Override
    public void onPrepareStart() {
        resultCode = BackupRestoreCode.CREATOR.returnByCancel();
    }

    @Override
    public BackupRestoreCode doPrepare(@NonNull String pkgId, @NonNull ModulePrepareListener callback) {
        // Deletion comes first, so preparation starts from an empty download cache for this
        // module.
        FileUtil.deleteDirectoryByPath(ThirdAppConstants.PackCachePaths.fullBackupDownloadPath(getModuleInfo().getModule()));
        resultCode = ThirdAppsModuleMetaDataHelper.INSTANCE.prepareThirdAppRestore(moduleInfo2, pkgId);
        return resultCode;
    }

    @Override
    public void cleanup() {
        resultCode = BackupRestoreCode.CREATOR.returnByPause();
    }
}
