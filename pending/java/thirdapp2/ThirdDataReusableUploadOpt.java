/*
 * Variant of the third-party data upload that works on reusable metadata. Batches come from
 * getReusableMetadataBatch, only the MD5 is checked before upload, and resetting a file marks its
 * whole group deleted instead of clearing the file's fields. The other callbacks come from
 * ThirdDataFileUploadOpt.
 */
package thirdapp2;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

import app.backup.ThirdMetaDataAndGroupInfoHelper;

import backup.prepare.ModuleSyncHook;

import java.util.List;

public class ThirdDataReusableUploadOpt extends ThirdDataFileUploadOpt {

    private static final String TAG = "ThirdDataDataReusableFileUploadMetaDataOpt";

    public ThirdDataReusableUploadOpt(ModuleSyncHook pipelineRunCallback) {
        super(pipelineRunCallback);
    }

    @Override
    public List<FileMetaBean> getUploadFileListBatch(BackupRestoreModuleInfo moduleInfo) {
        // Passes 200 as the batch size to the repository.
        List<ThirdAppBean> batchList = ThirdDataRepository.factory.getOrCreate(
                moduleInfo.getModule()).getReusableMetadataBatch(200);
        BackupRestoreLog.debug(TAG,"getUploadFileListBatch list size:" + batchList.size());
        return (List<FileMetaBean>) (List) batchList;
    }

    @Override
    public BackupRestoreCode checkUploadFileList(BackupRestoreModuleInfo moduleInfo,
                                                         List<FileMetaBean> list) {
        // Entries with an empty MD5 go to removeInvalidFiles with the fileMd5IsNull code, and a
        // shorter list fails the whole check: 10 entries with 2 lacking an MD5 logs 2 and returns
        // the MD5-empty error.
        int beforeListSize = list.size();
        removeInvalidFiles(moduleInfo, list, (fileMeta) -> isFileMissing(fileMeta),
                BackupRestoreCode.CREATOR.fileMd5IsNull());
        if (beforeListSize != list.size()) {
            BackupRestoreLog.debug(TAG,
                    "file md5 is empty list size:" + (beforeListSize - list.size()));
            return BackupRestoreCode.CREATOR.thirdDataBackupUploadListHasFileMd5IsEmptyError();
        }
        return BackupRestoreCode.CREATOR.success();
    }

    private static boolean isFileMissing(FileMetaBean bean) {
        // True for both a null and an empty MD5, since TextUtils.isEmpty covers both.
        boolean missing = TextUtils.isEmpty(bean.getFileMD5());
        BackupRestoreLog.debug(TAG, "file md5 is null or empty= :" + missing);
        return missing;
    }

    @Override
    public void updateFileDefault(BackupRestoreModuleInfo moduleInfo, FileMetaBean fileMetaBean) {
        ThirdAppBean thirdAppBean = (ThirdAppBean) fileMetaBean;
        BackupRestoreLog.debug(TAG,"updateFileDefault setStatusToDelete groupId:" + thirdAppBean.getGroupId());
        // Runs asynchronously, so the group may not yet be marked when this method returns; the
        // bean's own fields are left unchanged.
        ThirdMetaDataAndGroupInfoHelper.markGroupDeletedAsync(moduleInfo.getModule(), thirdAppBean.getGroupId());
    }

    @Override
    public BackupRestoreCode afterUploadBatch(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> list) {
        // No post-batch work for reusable data; the batch always reports success.
        return BackupRestoreCode.CREATOR.success();
    }
}
