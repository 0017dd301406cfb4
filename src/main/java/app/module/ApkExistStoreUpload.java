package app.module;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;

import java.util.List;

import backup.upload.FileUploadBatchInfo;
import pelreto.AppInAppStorePelreTo;
import pelreto.PelreToBase;
import aldator.module.AldaTorProvider;

/**
 * 安装包存在应用商店，进行上传元数据流程
 *
 */
public class ApkExistStoreUpload extends FileUploadTask{
    /**
     * For packages already in the app store. Files go through AppInAppStorePelreTo over the APK
     * AldaTor repository, which is created once per task. The tag suffix puts the module name in
     * every log line.
     */
    public ApkExistStoreUpload(@NonNull BackupRestoreModuleInfo moduleInfo, @NonNull UploadDataSource dataSource) {
        super(moduleInfo,
                new AppInAppStorePelreTo(AldaTorProvider.INSTANCE.createAldaTorRepository(AldaTorModule.APK)),
                dataSource);
        this.tag = "BackupRestoreApkExistAppStoreFileUpload_" + moduleInfo.getModule();
    }

    @Override
    public BackupRestoreCode execUploadFileMetadata(@NonNull BackupRestoreModuleInfo moduleInfo,
                                             @NonNull PelreToBase pelreTo,
                                             @NonNull List<FileMetaBean> fileUploadBeans) {
        // Item and metadata counts are narrowed to int. Results come back through this.callback,
        // the UploadCallback built by the base constructor.
        FileUploadBatchInfo uploadBatchBean = new FileUploadBatchInfo(moduleInfo.getModule(), moduleInfo.getPackageId(),
                (int)moduleInfo.getItemCount(), (int)moduleInfo.getMetaDataCount(),
                fileUploadBeans,
                moduleInfo.getPgkTaskId(), moduleInfo.getModuleTaskId());
        return pelreTo.map(uploadBatchBean, this.callback);
    }
}
