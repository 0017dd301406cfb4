/*
 * Drives one module's upload. uploadFileAndMetadata first settles records left in the database,
 * grouped by space, then repeatedly queries pending files, lets the data source pre-handle and
 * filter them, and hands the rest to the subclass's execUploadFileMetadata until nothing is
 * pending or a terminal code comes back. stop and pause write the volatile status and forward to
 * the sync object, and the loop tests that status for a stop code between steps. One
 * UploadCallback, built in the constructor, receives per-file events for both batch uploads and
 * metadata-only syncs.
 */
package app.module;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backup.upload.MetadataBatchBean;
import pelreto.PelreToBase;
import pelreto.MetadataOnlySync;
import filetrans.callback.CombinedFileCallback;

/**
 * 文件上传基础抽象类
 */
public abstract class FileUploadTask implements UploadController {

    protected BackupRestoreModuleInfo moduleInfo;
    protected PelreToBase pelreTo;
    protected UploadDataSource dataSource;
    /**
     * Shared by every batch and metadata-only sync of this task, so its progress map spans the
     * whole run.
     */
    protected CombinedFileCallback callback;

    /**
     * Subclass constructors overwrite this with a tag that includes the module name.
     */
    protected String tag = "BackupRestoreFileUpload";
    /**
     * Volatile so a write from stop or pause on another thread is seen by the running loop; it
     * starts as success.
     */
    protected volatile BackupRestoreCode status = BackupRestoreCode.CREATOR.success();

    public FileUploadTask(@NonNull BackupRestoreModuleInfo moduleInfo, @NonNull PelreToBase pelreTo, @NonNull UploadDataSource dataSource) {
        this.moduleInfo = moduleInfo;
        this.pelreTo = pelreTo;
        this.dataSource = dataSource;
        // The callback reports into the same data source the loop reads from.
        this.callback = new UploadCallback(moduleInfo, dataSource);
    }

    /**
     * 检查数据库中有没有上传中，已上传的数据，分别进行处理
     *
     * @param moduleInfo 模块上传信息
     * @return 错误码
     */
    private BackupRestoreCode checkDbUploadRecords(BackupRestoreModuleInfo moduleInfo) {
        List<FileMetaBean> needUploadedFromDb = dataSource.loadMetaDataFromDb(moduleInfo);

        if (needUploadedFromDb != null && !needUploadedFromDb.isEmpty()) {
            // Beans are grouped by spaceId; for example, beans with spaces A, B, A give two
            // groups, A with two beans and B with one.
            Map<String, List<FileMetaBean>> listUploadMap = new HashMap<>();

            // 通过spaceId分别进行上传
            for (FileMetaBean bean : needUploadedFromDb) {
                String spaceId = bean.getSpaceId();
                if (!listUploadMap.containsKey(spaceId)) {
                    listUploadMap.put(spaceId, new ArrayList<>());
                }
                listUploadMap.get(spaceId).add(bean);
            }
            Set<Map.Entry<String, List<FileMetaBean>>> entrySet = listUploadMap.entrySet();
            for (Map.Entry<String, List<FileMetaBean>> entry : entrySet) {
                String spaceId = entry.getKey();
                List<FileMetaBean> needUploadedList = entry.getValue();
                List<FileMetaBean> uploadSuccessList = new ArrayList<>();
                for (FileMetaBean beans : needUploadedList) {
                    // Only beans already marked SYNC_SUCCESS in this space are collected for the
                    // metadata sync.
                    if (beans.getSyncStatus() == FileSyncStatus.SYNC_SUCCESS.getStatus()) {
                        uploadSuccessList.add(beans);
                    }
                }

                BackupRestoreLog.debug(tag,"checkUploadFromDb uploadSuccessList size: " + uploadSuccessList.size()
                        + ", spaceID=" + spaceId);
                if (uploadSuccessList.size() > 0) {
                    BackupRestoreLog.debug(tag, "checkUploadFromDb execMetadata: " + uploadSuccessList
                            + ", spaceID=" + entry.getKey());
                    // The result is only logged; a failed sync here does not stop the upload.
                    BackupRestoreCode execResult = execMetadata(moduleInfo, uploadSuccessList, entry.getKey());
                    BackupRestoreLog.debug(tag, "checkUploadFromDb execMetadata code =," + execResult);
                } else {
                    // With no successful bean in this space, checkFile is called with the spaceId
                    // and its result is only logged.
                    boolean result = pelreTo.getFileUpload().checkFile(entry.getKey());
                    BackupRestoreLog.debug(tag, "checkUploadFromDb upload successList is empty, " +
                            "release space : " + entry.getKey() + ", result: " + result);

                }
            }
        }

        // Runs whether or not any database record was found, after every space has been handled.
        int syncTime = this.dataSource.updateUnMetadataDefault(moduleInfo);
        if (syncTime > 0) {
            BackupRestoreLog.debug(tag, "uploadMetaDataFromDb updateAllUnMetadataDefault num : " + syncTime);
        }
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * 执行元数据同步接口
     *
     * @param moduleInfo 模块上传信息
     * @param uploadSuccessList 需要上传元数据列表
     * @param spaceID 当前需要上传的spaceID
     * @return 错误码
     */
    private BackupRestoreCode execMetadata(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> uploadSuccessList,
                                           String spaceID) {
        // Unlike the subclass batches this one carries no task ids; the spaceID ties it to a
        // single space.
        MetadataBatchBean uploadBatchBean = new MetadataBatchBean(moduleInfo.getModule(), moduleInfo.getPackageId(),
                (int)moduleInfo.getItemCount(), (int)moduleInfo.getMetaDataCount(),
                uploadSuccessList, spaceID);
        // A new MetadataOnlySync is created for each space over the same file upload object and
        // reports through the shared callback.
        return new MetadataOnlySync(pelreTo.getFileUpload()).map(uploadBatchBean, this.callback);
    }

    /**
     * Codes that end the pending loop; any other result lets it query again.
     */
    private boolean isTerminal(BackupRestoreCode code) {
        return code.isStopCode() || code.isPauseCode()
                || code.isFailedCode() || code.isModuleFailCode();
    }

    @Override
    public void stop() {
        // The status is written before cancelling so any later status check in the loop sees the
        // stop.
        this.status = BackupRestoreCode.CREATOR.returnByCancel();
        pelreTo.cancel();
    }

    @Override
    public void pause() {
        this.status = BackupRestoreCode.CREATOR.returnByPause();
        pelreTo.pause();
    }

    @Override
    public BackupRestoreCode uploadFileAndMetadata() {
        // A stop recorded before the call returns at once, before the database is touched.
        if (status.isStopCode()) {
            BackupRestoreLog.debug(tag, "stop uploadFileAndMetadata");
            return status;
        }
        // 首先处理数据库中已有的上传记录
        BackupRestoreCode checkResult = checkDbUploadRecords(moduleInfo);
        if (status.isStopCode()) {
            BackupRestoreLog.debug(tag, "stop uploadFileAndMetadata");
            return status;
        }
        // Any code other than the success instance is returned as is.
        if (checkResult != BackupRestoreCode.CREATOR.success()) {
            return checkResult;
        }
        // 遍历待上传文件列表，进行上传
        List<FileMetaBean> fileUploadList = this.dataSource.queryPendingFiles(moduleInfo);
        if (fileUploadList != null && !fileUploadList.isEmpty()) {
            BackupRestoreLog.debug(tag, "first count : " + fileUploadList.size());
        }
        // Each pass ends by querying again, so the loop only ends on a null or empty query, a stop
        // code, an error from a data source step or a terminal upload result.
        while (fileUploadList != null && !fileUploadList.isEmpty()) {

            if (status.isStopCode()) {
                BackupRestoreLog.debug(tag, "uploadFileAndMetadata loop, stop return");
                return status;
            }

            // Runs before filtering on every pass, so the data source can adjust each freshly
            // queried list.
            BackupRestoreCode preHandleResult = this.dataSource.preHandleFileList(moduleInfo, fileUploadList);

            if (status.isStopCode()) {
                BackupRestoreLog.debug(tag, "after preHandleFileList, stop return");
                return status;
            }
            if (preHandleResult != BackupRestoreCode.CREATOR.success()) {
                BackupRestoreLog.debug(tag, "preHandleFileList handle error:" + preHandleResult);
                return preHandleResult;
            }
            // removeInvalidFiles edits fileUploadList in place, so it may come back empty.
            BackupRestoreCode errorCode = this.dataSource.removeInvalidFiles(moduleInfo, fileUploadList);
            if (errorCode != BackupRestoreCode.CREATOR.success()) {
                BackupRestoreLog.debug(tag, "removeInvalidateFiles handle error:" + errorCode);
                return errorCode;
            }

            // 继续处理剩余文件
            if (fileUploadList.isEmpty()) {
                BackupRestoreLog.debug(tag, "uploadFileAndMetadata fileUploadList is empty, continue..");
                // An emptied list does not end the loop; the next query decides whether more work
                // remains.
                fileUploadList = this.dataSource.queryPendingFiles(moduleInfo);
                continue;
            }

            // 分别不同的子类，执行不同metadata接口
            BackupRestoreCode execResult = execUploadFileMetadata(moduleInfo, pelreTo, fileUploadList);
            if (status.isStopCode()) {
                BackupRestoreLog.debug(tag, "after execUploadFileMetadata, stop return");
                return status;
            }
            // Non-terminal results, such as success, fall through to the next query.
            if (isTerminal(execResult)) {
                return execResult;
            }
            fileUploadList = this.dataSource.queryPendingFiles(moduleInfo);
        }
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * Package-private hook; each subclass builds its own batch type and passes it with the shared
     * callback to pelreTo.map.
     */
    abstract BackupRestoreCode execUploadFileMetadata(BackupRestoreModuleInfo moduleInfo,
                                                      PelreToBase pelreTo,
                                                      List<FileMetaBean> fileUploadBeans);
}
