/*
 * Extends the third-party data upload so successful uploads also clean up after themselves. Once a
 * file's mapping is saved, the local file is deleted, and once the upload succeeds, the group
 * record is given the file's id.
 */
package thirdapp2;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.commonbase.utils.FileUtil;

import backup.prepare.ModuleSyncHook;

public abstract class ThirdDataFileCleanupOpt extends ThirdDataFileUploadOpt {
    public ThirdDataFileCleanupOpt(ModuleSyncHook pipelineRunCallback) {
        super(pipelineRunCallback);
    }


    @Override
    public void saveFileMapping(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean, GlobalFileIdMapper fileIdMapper) {
        // The parent saves status 1, the global id and the success count first, and only then is
        // the local file at getFilePath removed.
        super.saveFileMapping(moduleInfo, fileMetaBean, fileIdMapper);
        FileUtil.deletePath(fileMetaBean.getFilePath());
    }

    @Override
    public void onUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        super.onUploadSuccess(moduleInfo, fileMetaBean);
        deleteGroupRecord(moduleInfo, fileMetaBean);
    }

    private void deleteGroupRecord(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        ThirdAppBean thirdAppBean = (ThirdAppBean) fileMetaBean;
        // A null bean stays null through the cast and skips the group update; otherwise the group
        // found by group id gets the bean's file id.
        if (thirdAppBean != null) {
            GroupInfoRepository.getInstance(moduleInfo.getModule()).updateFileIdByGroupId(thirdAppBean.getFileId(), thirdAppBean.getGroupId());
        }
    }
}
