/*
 * Uploads a module's pending files through a ReusableFilePelreTo over the NORMAL AldaTor
 * repository, sending each pass's files as one UploadBatchBean with the module's counts and task
 * ids; FileUploadTask supplies the loop, database checks and stop handling.
 */
package app.module;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;

import java.util.List;

import backup.upload.UploadBatchBean;
import pelreto.PelreToBase;
import pelreto.ReusableFilePelreTo;
import aldator.module.AldaTorProvider;

/**
 * 可复用文件上传类，文件上传并记录映射关系
 *
 */
public class ReusableFileUpload extends FileUploadTask {
    /**
     * Uses ReusableFilePelreTo over the NORMAL repository, the same repository type as
     * CommonFileUpload but a different sync class.
     */
    public ReusableFileUpload(@NonNull BackupRestoreModuleInfo moduleInfo, @NonNull UploadDataSource dataSource) {
        super(moduleInfo,
                new ReusableFilePelreTo(AldaTorProvider.INSTANCE.createAldaTorRepository(AldaTorModule.NORMAL)),
                dataSource);
        // Overrides the base tag so every log line of this task carries the module name.
        this.tag = "BackupRestoreReusableFileUpload_" + moduleInfo.getModule();
    }

    @Override
    public BackupRestoreCode execUploadFileMetadata(BackupRestoreModuleInfo moduleInfo,
                                             PelreToBase pelreTo,
                                             List<FileMetaBean> fileUploadBeans) {
        // Builds the same batch as CommonFileUpload; only the sync object passed to super differs,
        // so per-file behavior comes from ReusableFilePelreTo.
        UploadBatchBean uploadBatchBean = new UploadBatchBean(moduleInfo.getModule(), moduleInfo.getPackageId(),
                (int)moduleInfo.getItemCount(), (int)moduleInfo.getMetaDataCount(),
                fileUploadBeans,
                moduleInfo.getPgkTaskId(), moduleInfo.getModuleTaskId());
        // Uses the callback created in the base constructor, so events reach the same data source
        // as the loop.
        return pelreTo.map(uploadBatchBean, callback);
    }
}
