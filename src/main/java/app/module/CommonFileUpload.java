/*
 * Uploads a module's pending files by building one UploadBatchBean per pass from the module's
 * counts and task ids, and handing it with the shared callback to a CommonUploadSync over the
 * NORMAL AldaTor repository; the loop, stop checks and file filtering come from FileUploadTask.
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
import pelreto.CommonUploadSync;
import aldator.module.AldaTorProvider;

/**
 * 普通文件上传类，会将所有文件元数据一起上传
 *
 *
 */
public class CommonFileUpload extends FileUploadTask {

    /**
     * Uses CommonUploadSync over the NORMAL AldaTor repository. The tag suffix puts the module
     * name in every log line.
     */
    public CommonFileUpload(@NonNull BackupRestoreModuleInfo moduleInfo, @NonNull UploadDataSource dataSource) {
        super(moduleInfo,
                new CommonUploadSync(AldaTorProvider.INSTANCE.createAldaTorRepository(AldaTorModule.NORMAL)),
                dataSource);
        // Overrides the base tag so every log line of this task carries the module name.
        this.tag = "BackupRestoreCommonFileUpload_" + moduleInfo.getModule();
    }

    @Override
    public BackupRestoreCode execUploadFileMetadata(BackupRestoreModuleInfo moduleInfo,
                                             PelreToBase pelreTo,
                                             List<FileMetaBean> fileUploadBeans) {
        // The whole list left after pre-handling and filtering goes into one batch, and the long
        // item and metadata counts are narrowed to int.
        UploadBatchBean uploadBatchBean = new UploadBatchBean(moduleInfo.getModule(), moduleInfo.getPackageId(),
                (int)moduleInfo.getItemCount(), (int)moduleInfo.getMetaDataCount(),
                fileUploadBeans,
                moduleInfo.getPgkTaskId(), moduleInfo.getModuleTaskId());
        // The returned code goes back to uploadFileAndMetadata, which ends on a terminal code and
        // otherwise queries pending files again.
        return pelreTo.map(uploadBatchBean, this.callback);
    }

}
