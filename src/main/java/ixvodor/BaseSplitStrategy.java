/*
 * Shared cleanup for split strategies when files that were already grouped have disappeared.
 * reSplitGroup first deletes server metadata for the affected groups that were already uploaded.
 * Only if that succeeds does it pass a local update to the module's task runner. The update marks
 * the files, groups and metadata as deleted, then hands each group's remaining files to the
 * subclass's splitRemainFiles so they are packed again. The server step has to succeed first: on
 * failure no local state is changed and the error is returned.
 */
package ixvodor;

import com.cloud.base.commonsdk.backup.data.bean.DeleteMetaDataData;
import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataTaskRunner;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.api.BackupApiFacade;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 抽取RootPathUnExistSplitStrategy和CommonSplitStrategy共同的逻辑
 */
public abstract class BaseSplitStrategy implements SplitStrategy {
    /**
     * The module name selects every repository instance, and the package id together with the
     * module identifies the server metadata to delete.
     */
    protected final BackupRestoreThirdDataModuleInfo moduleInfo;
    protected final String rootPath;

    public BaseSplitStrategy(BackupRestoreThirdDataModuleInfo moduleInfo, String rootPath) {
        this.moduleInfo = moduleInfo;
        this.rootPath = rootPath;
    }

    /**
     * 检查文件是否已上传
     */
    private boolean isUploaded(ThirdAppBean thirdAppBean) {
        // Only beans with file status 1 count as uploaded, and only those are sent to the server
        // for deletion.
        return thirdAppBean.getFileStatus() == 1;
    }

    /**
     * 删除服务端元数据
     */
    private BackupRestoreCode deleteServerMetadata(BackupRestoreThirdDataModuleInfo moduleInfo, List<ThirdAppBean> deleteMetaDataList) {
        CloudAppBaseResponse<DeleteMetaDataData> rsp = BackupApiFacade.INSTANCE.deleteMetaData(moduleInfo.getPackageId(),
                moduleInfo.getModule(), deleteMetaDataList);
        // The call fails if the transport fails, the payload is missing, or the payload itself
        // reports failure. The log records the payload's error message, or "rsp.data=null" when
        // there is no payload.
        if (!rsp.isSucceed() || rsp.data == null || !rsp.data.isSucceed()) {
            String rspData = rsp.data == null ? "rsp.data=null" : rsp.data.getErrMsg();
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, BaseSplitStrategy.class.getSimpleName(),
                    "deleteServerMetadata, deleteMetaData failed, rsp: " + rspData);
            return BackupRestoreCode.CREATOR.deleteMetadataFailed();
        }
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * 更新本地文件状态
     */
    private void updateLocalStatus(List<FileDetailBean> fileList, int status, long currentTimeMillis,
                                   Set<String> groupIdSet, List<ThirdAppBean> metaDataList) {

        // Every vanished file gets the same status and deletion time before the single batch
        // update.
        for (FileDetailBean fileDetailBean : fileList) {
            fileDetailBean.setStatus(status);
            fileDetailBean.setDeleteTime(currentTimeMillis);
        }
        FileDetailRepository.getInstance(moduleInfo.getModule()).updateFiles(fileList);

        // All affected groups are marked with the same status and time as their files.
        GroupInfoRepository.getInstance(moduleInfo.getModule()).updateStatusByGroupIds(new ArrayList<>(groupIdSet), status, currentTimeMillis);
        // The metadata update is skipped when the groups had no metadata rows.
        if (!metaDataList.isEmpty()) {
            for (ThirdAppBean thirdAppBean : metaDataList) {
                thirdAppBean.setStatus(status);
                thirdAppBean.setDeleteTime(currentTimeMillis);
            }
            ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).update(metaDataList);
        }

        // Runs after the status writes so that the query sees the updated rows. Each group's files
        // that the repository still returns are split again through the subclass hook.
        for (String groupId : groupIdSet) {
            List<FileDetailBean> remainFileList = FileDetailRepository.getInstance(moduleInfo.getModule()).getFilesByGroupId(groupId);
            if (remainFileList != null && !remainFileList.isEmpty()) {
                logSplit("reSplitGroup", "remainFileList is not empty");
                splitRemainFiles(remainFileList);
            } else {
                logSplit("reSplitGroup", "remainFileList is null or empty");
            }
        }
    }

    private void logSplit(String methodName, String message) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, BaseSplitStrategy.class.getSimpleName(),
                methodName + ", thread = " + Thread.currentThread().getName() + ", " + message);
    }

    /**
     * Subclass hook that receives the surviving files of a group that had vanished files.
     */
    public abstract void splitRemainFiles(List<FileDetailBean> remainFileList);

    /**
     * Returns success, or the delete failure from the server step. The local update runs only when
     * success is returned.
     */
    protected BackupRestoreCode reSplitGroup(List<FileDetailBean> unExistFileList, Set<String> unExistFileGroupIdSet) {
        BackupRestoreCode errorCode = BackupRestoreCode.CREATOR.success();
        int status = ThirdAppConstants.Status.DELETED.getStatus();
        long currentTimeMillis = System.currentTimeMillis();

        // The metadata is fetched once. The full list, uploaded or not, is later marked deleted
        // locally.
        List<ThirdAppBean> metaDataList = ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).getMetadataListByGroupIds(
                new ArrayList<>(unExistFileGroupIdSet));
        logSplit("reSplitGroup", "metaDataList size = " + metaDataList.size());
        if (!metaDataList.isEmpty()) {
            List<ThirdAppBean> uploadedMetaDataList = new LinkedList<>();
            for (ThirdAppBean thirdAppBean : metaDataList) {
                if (isUploaded(thirdAppBean)) {
                    uploadedMetaDataList.add(thirdAppBean);
                }
            }
            if (!uploadedMetaDataList.isEmpty()) {
                logSplit("reSplitGroup", "delete uploadedMetaDataList size:" + uploadedMetaDataList.size());
                errorCode = deleteServerMetadata(moduleInfo, uploadedMetaDataList);
                // Any result other than the instance success() returns stops the method before
                // local state is touched.
                if (BackupRestoreCode.CREATOR.success() != errorCode) {
                    return errorCode;
                }
            } else {
                logSplit("reSplitGroup", "uploadedMetaDataList is empty");
            }
        }

        // 更新本地状态并对剩余文件重新分组
        ThirdDataTaskRunner.runTask(moduleInfo.getModule(), () -> {
            updateLocalStatus(unExistFileList, status, currentTimeMillis, unExistFileGroupIdSet, metaDataList);
        });
        // By this point errorCode is always the success result, either the initial one or the one
        // returned by the delete.
        return errorCode;
    }

}
