package app.module;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

/**
 * UploadDataSource负责文件上传过程中的数据处理，
 * 可以根据不同模块，继承UploadDataSource来实现自己的上传逻辑
 *
 * {@link FileUploadMetaDataAdapter} 处理常规操作
 */
public interface UploadDataSource {

    /**
     * 处理前置文件列表
     *
     * @param moduleInfo 上传模块信息
     * @param fileUploadList 待上传的文件列表
     */
    BackupRestoreCode preHandleFileList(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileUploadList);

    /**
     * 查询待上传文件列表
     *
     * @param moduleInfoAkCopy 上传模块信息
     * @return 待上传文件列表
     */
    List<FileMetaBean> queryPendingFiles(BackupRestoreModuleInfo moduleInfoAkCopy);

    /**
     * 文件上传成功后的业务执行逻辑
     * @param moduleInfo 模块信息
     * @param task 成功上传后的文件信息
     */
    void onUploadSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean task);
    /**
     * 保存文件ID映射关系
     * @param moduleInfo 模块信息
     * @param task 文件备份bean
     * @param fileIdMapper 全局文件ID映射器
     */
    void saveFileMapping(BackupRestoreModuleInfo moduleInfo, FileMetaBean task, GlobalFileIdMapper fileIdMapper);

    /**
     * 是否删除元数据
     * @param backupRestoreCode 错误类型
     * @return 是否要删除元数据，不删除会进行相应处理
     */
    boolean shouldDeleteMetaData(BackupRestoreCode backupRestoreCode);

    /**
     * 处理文件上传错误
     *
     * @param moduleInfo 模块信息
     * @param failedList 上传失败的文件信息列表
     * @param code 错误code
     */
    void handleUploadError(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> failedList,
                           BackupRestoreCode code);

    /**
     * 删除元数据
     * @param moduleInfo 模块信息
     * @param failedList 需要删除元数据的文件信息列表
     */
    void deleteMetaData(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> failedList);

    /**
     * 从上传列表中移除无效文件并进行处理
     *
     * @param moduleInfo 模块信息
     * @param fileUploadList 待上传文件列表
     * @return 如果返回code不是成功的，会直接中断上传返回BackupRestoreCode
     *
     */
    BackupRestoreCode removeInvalidFiles(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileUploadList);

    /**
     * 从DB中获取需要上传/执行sync接口的元数据
     *
     * @param moduleInfo 模块信息
     * @return 需要上传/执行sync接口的元数据
     */
    List<FileMetaBean> loadMetaDataFromDb(BackupRestoreModuleInfo moduleInfo);

    /**
     * 更新上传进度
     * @param moduleInfo 模块信息
     * @param totalProgress 正在上传文件的已传输大小之和
     * @param task 需要更新进度的bean
     * 通过CallBack获取进度，进行任务的更新
     */

    void updateProgress(BackupRestoreModuleInfo moduleInfo, long totalProgress, FileMetaBean task);

    /**
     * 申请空间成功后的处理
     * @param moduleInfo 模块信息
     * @param task 文件信息
     *
     */
    void applySpaceSuccess(BackupRestoreModuleInfo moduleInfo, FileMetaBean task);

    /**
     * 根据moduleInfo更新未同步成功的元数据状态
     *
     * @param moduleInfo 上传模块信息
     * @return 更新的数量
     */
    int updateUnMetadataDefault(final BackupRestoreModuleInfo moduleInfo);

    /**
     * 重置上传状态
     * @param moduleInfo 模块信息
     * @param task 需要重置状态的bean
     */
    void resetUploadState(BackupRestoreModuleInfo moduleInfo, FileMetaBean task);

    /**
     * 元数据上传失败进行记录
     * @param moduleInfo 模块信息
     * @param task 文件信息
     */
    void recordMetaFail(BackupRestoreModuleInfo moduleInfo, FileMetaBean task);
}
