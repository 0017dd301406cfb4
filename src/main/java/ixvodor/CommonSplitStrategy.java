/*
 * Groups pending backup files under one root key into packs and records them locally.
 * handleNewFileSplit pulls new files in batches of up to 1000 and splitBatchFile packs them: each
 * file at or above the module's raw-file threshold gets its own pack, and the rest accumulate
 * until 25 MB or 500 files. Each pack gets a UUID and target path and is saved as file details
 * plus group info through the module task runner. handleUnExistFileGroupSplit records change data
 * for vanished files and reuses reSplitGroup, and handleGroupInfo builds metadata rows for groups
 * that have none. Every handler checks the stop condition on entry and inside its loop.
 */
package ixvodor;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataTaskRunner;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.talnelia.split.ChangeFileData;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import app.backup.thirdapp.ThirdDataAttachmentFactory;
import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.apkupload.StopCondition;
import backup.files.SplitInfo;
import talnelia.SplitStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 待备份文件列表分组
 */
public class CommonSplitStrategy extends BaseSplitStrategy {
    private final IDataKit dataKit;
    private final String sourceTag;
    /**
     * Root key used for repository queries, logging and re-splitting. Pack target paths use the
     * inherited rootPath instead.
     */
    private final String key;
    /**
     * Stays null until handleUnExistFileGroupSplit runs a detection that succeeds.
     */
    private ChangeFileData changeFileData = null;
    /**
     * Supplies the file name, pack type, modify time and source path for each pack.
     */
    private final SplitStrategy pathResolver;
    private final ThirdDataSplitter listener;
    /**
     * Supplied by the caller. Each new metadata row takes its next value, starting above the
     * counter's current value.
     */
    private final AtomicLong idCounter;
    private final boolean isInner;

    public CommonSplitStrategy(BackupRestoreThirdDataModuleInfo moduleInfo, String rootPath,
                               String key, boolean isInner, SplitStrategy pathResolver,
                               AtomicLong idCounter, ThirdDataSplitter listener, String sourceTag, IDataKit dataKit) {
        super(moduleInfo, rootPath);
        this.key = key;
        this.isInner = isInner;
        this.pathResolver = pathResolver;
        this.idCounter = idCounter;
        this.listener = listener;
        this.sourceTag = sourceTag;
        this.dataKit = dataKit;
    }

    /**
     * Exceptions are logged and swallowed, so changeFileData keeps its previous value and the
     * split carries on.
     */
    private void generateChangeFileData(List<FileDetailBean> fileDetailBeanList) {
        try {
            changeFileData = new ChangeFileDetector(moduleInfo.getModule(), key).detectChanges(fileDetailBeanList);
        } catch (Exception e) {
            BackupRestoreLog.error("CommonSplitStrategy", e.getMessage());
        }
    }

    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes. Example: with 70 KB (71,680-byte) files the size limit
     * trips on the 366th file, before the 500-file limit.
     */
    private boolean isSplitThresholdReached(SplitInfo splitInfo) {
        // 25M或者500个文件触发一次打包
        return splitInfo.getFileListTotalSize() >= 25 * 1024 * 1024L || splitInfo.getFileCount() >= 500;
    }

    /**
     * A file whose size equals the threshold counts as large.
     */
    private boolean isRawFileLarge(long rawFileLength) {
        return rawFileLength >= moduleInfo.getRawFileThresholdSize();
    }

    private SplitInfo newSplitInfo() {
        return new SplitInfo();
    }

    private String generateUuid() {
        return UUID.randomUUID().toString();
    }

    private long nextItemId() {
        return idCounter.incrementAndGet();
    }

    /**
     * Removes the inner root prefix, or the external storage prefix plus a separator, wherever it
     * occurs. A null or empty path gives "".
     */
    private String toRelativePath(String path, boolean isInner) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return isInner ? path.replace(ThirdAppConstants.rootPath, "")
                : path.replace(ThirdAppConstants.externalStoragePath + File.separator, "");
    }

    /**
     * The pack directory depends on isInner, the module and the inherited rootPath, and the file
     * name is appended after a separator.
     */
    private String buildTargetPath(String splitFileName, boolean isInner) {
        return isInner
                ? ThirdAppConstants.PackCachePaths.innerPackPath(moduleInfo.getModule(), rootPath)
                + File.separator + splitFileName
                : ThirdAppConstants.PackCachePaths.sdcardPackPath(moduleInfo.getModule(), rootPath)
                + File.separator + splitFileName;
    }

    /**
     * Writing the split id as each file's group id links the files to the group row saved next.
     */
    private void saveFileDetails(SplitInfo splitInfo) {
        List<FileDetailBean> files = splitInfo.getFiles();
        for (FileDetailBean bean : files) {
            bean.setGroupId(splitInfo.getSplitId());
        }
        FileDetailRepository.getInstance(moduleInfo.getModule()).updateFiles(files);
    }

    private void saveGroupInfo(SplitInfo splitInfo) {
        GroupInfoBean groupInfoBean = GroupInfoBean.buildGroupInfoBean(splitInfo, sourceTag);
        GroupInfoRepository.getInstance(moduleInfo.getModule()).insertGroup(groupInfoBean);
    }
    /**
     * A group that already carries a file id is treated as a delta backup.
     */
    private boolean isDeltaBackup(GroupInfoBean groupInfoBean) {
        return  !TextUtils.isEmpty(groupInfoBean.getFileId());
    }

    private void logSplit(String methodName, String rootPath, String message) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, CommonSplitStrategy.class.getSimpleName(),
                methodName + ", thread = " + Thread.currentThread().getName() + ", rootPath = " + rootPath + ", " + message);
    }

    /**
     * The file details are written before the group row, both inside the same runner task.
     */
    private void saveSplitInfo(SplitInfo splitInfo) {
        saveFileDetails(splitInfo);
        saveGroupInfo(splitInfo);
    }

    /**
     * An empty pack is logged and dropped. Otherwise it gets a fresh UUID, and its metadata is
     * saved through the module task runner.
     */
    private void dispatchBatch(SplitInfo splitInfo, String rootPath, boolean isInner, String fileName,
                               String packType, long groupRawFileLastModifyTime, String rawFilePath) {
        if (splitInfo.getFileCount() == 0) {
            logSplit("splitBatchFile", rootPath, "splitInfo is empty");
            return;
        }
        splitInfo.setSplitId(generateUuid());
        splitInfo.setSplitFilePath(buildTargetPath(fileName, isInner));
        splitInfo.setRootPath(rootPath);
        splitInfo.setInner(isInner);
        splitInfo.setSplitPackType(packType);
        splitInfo.setRawFileLastModifyTime(groupRawFileLastModifyTime);
        splitInfo.setRawFileSourcePath(rawFilePath);

        logSplit("splitBatchFile", rootPath, "isInner = " + isInner + ", splitInfo = " + splitInfo);
        ThirdDataTaskRunner.runTask(moduleInfo.getModule(), () -> saveSplitInfo(splitInfo));
    }

    /**
     * The resolver values are passed as arguments, so they are computed before dispatchBatch sets
     * the id and path; the resolver sees only the files and the total size.
     */
    private void splitBatchFile(List<FileDetailBean> allFileList, String rootPath, boolean isInner) {
        if (allFileList == null || allFileList.isEmpty()) {
            logSplit("splitBatchFile", rootPath, "fileList is null or empty");
            return;
        }
        //超过原始文件阈值的文件单独成包
        SplitInfo currentSplitInfo = newSplitInfo();
        SplitInfo tempSplitInfo;
        for (FileDetailBean file : allFileList) {
            if (isRawFileLarge(file.getFileSize())) {
                tempSplitInfo = newSplitInfo();
                tempSplitInfo.addFile(file);
                tempSplitInfo.addFileSize(file.getFileSize());

                dispatchBatch(tempSplitInfo,
                        rootPath,
                        isInner,
                        pathResolver.getSplitFileName(tempSplitInfo),
                        pathResolver.getPackType(tempSplitInfo),
                        pathResolver.getSplitModifyTime(tempSplitInfo),
                        pathResolver.getSplitFilePath(tempSplitInfo));
            } else {
                currentSplitInfo.addFile(file);
                currentSplitInfo.addFileSize(file.getFileSize());

                if (isSplitThresholdReached(currentSplitInfo)) {
                    dispatchBatch(currentSplitInfo,
                            rootPath,
                            isInner,
                            pathResolver.getSplitFileName(currentSplitInfo),
                            pathResolver.getPackType(currentSplitInfo),
                            pathResolver.getSplitModifyTime(currentSplitInfo),
                            pathResolver.getSplitFilePath(currentSplitInfo));
                    // A new pack starts after each dispatch, so a file never appears in two packs.
                    currentSplitInfo = newSplitInfo();
                }
            }
        }

        // Flushes the final partial pack. If the last file tripped a threshold, this pack is empty
        // and dispatchBatch skips it.
        dispatchBatch(currentSplitInfo, rootPath, isInner,
                pathResolver.getSplitFileName(currentSplitInfo),
                pathResolver.getPackType(currentSplitInfo),
                pathResolver.getSplitModifyTime(currentSplitInfo),
                pathResolver.getSplitFilePath(currentSplitInfo));
    }

    @Override
    public void handleNewFileSplit(StopCondition stopCondition) {
        if ((null != stopCondition) && stopCondition.isStopped()) {
            logSplit("handleNewFileSplit", key, "handleNewFileSplit stop");
            return;
        }

        logSplit("handleNewFileSplit", key, "isInner = " + isInner);
        // The loop fetches batches of up to 1000 until a fetch comes back empty or the stop
        // condition is set.
        List<FileDetailBean> newFileList = FileDetailRepository.getInstance(moduleInfo.getModule()).getBatchNewFiles(key, 1000);
        logSplit("handleNewFileSplit", key, "newFileList size = " + newFileList.size());
        while (!newFileList.isEmpty()) {
            if ((null != stopCondition) && stopCondition.isStopped()) {
                logSplit("handleNewFileSplit", key, "handleNewFileSplit stop in loop");
                break;
            }
            splitBatchFile(newFileList, key, isInner);
            newFileList = FileDetailRepository.getInstance(moduleInfo.getModule()).getBatchNewFiles(key, 1000);
            logSplit("handleNewFileSplit", key, "newFileList size = " + newFileList.size());
        }
    }


    @Override
    public void handleUnExistFileGroupSplit(StopCondition stopCondition) {
        if ((null != stopCondition) && stopCondition.isStopped()) {
            logSplit("handleUnExistFileGroupSplit", key, "handleUnExistFileGroupSplit stop");
            return;
        }

        logSplit("handleUnExistFileGroupSplit", key, "isInner = " + isInner);
        List<FileDetailBean> unExistFileList = FileDetailRepository.getInstance(moduleInfo.getModule()).getUnExistFileListByRootPath(key);
        if (unExistFileList.isEmpty()) {
            logSplit("handleUnExistFileGroupSplit", key, "unExistFileList is empty");
            return;
        }
        logSplit("handleUnExistFileGroupSplit", key, "unExistFileList is not empty, unExistFileList size = " + unExistFileList.size());
        // Change detection runs on the vanished files before their groups are re-split.
        generateChangeFileData(unExistFileList);

        // The set removes duplicate group ids; for example, 5 vanished files in 2 groups give 2
        // ids.
        Set<String> unExistFileGroupIdSet = new HashSet<>();
        for (FileDetailBean fileDetailBean : unExistFileList) {
            unExistFileGroupIdSet.add(fileDetailBean.getGroupId());
        }
        logSplit("handleUnExistFileGroupSplit", key, "unExistFileGroupIdSet size = " + unExistFileGroupIdSet.size());
        BackupRestoreCode errorCode = reSplitGroup(unExistFileList, unExistFileGroupIdSet);
        // Failures go to the listener with the true flag. With no listener the error is dropped.
        if (BackupRestoreCode.CREATOR.success() != errorCode && listener != null) {
            listener.setAbort(errorCode, true);
        }
    }

    @Override
    public void handleGroupInfo(StopCondition stopCondition) {
        if ((null != stopCondition) && stopCondition.isStopped()) {
            logSplit("handleGroupInfo", key, "handleGroupInfo stop");
            return;
        }
        // 为尚未生成元数据的分组创建元数据并插入数据库
        logSplit("handleGroupInfo", key, "isInner = " + isInner);
        long start = System.currentTimeMillis();
        // Only groups under this key that have no metadata row yet are converted.
        List<GroupInfoBean> notInMetadataGroupInfoList = GroupInfoRepository.getInstance(moduleInfo.getModule()).getGroupsNonExistInThirdApp(key);
        logSplit("handleGroupInfo", key, "notInMetadataGroupInfoList size = " + notInMetadataGroupInfoList.size() + ","
                + " waste time:" + (System.currentTimeMillis() - start));
        List<ThirdAppBean> thirdAppBeans = new ArrayList<>();
        for (GroupInfoBean groupInfoBean : notInMetadataGroupInfoList) {
            if ((null != stopCondition) && stopCondition.isStopped()) {
                logSplit("handleGroupInfo", key, "handleGroupInfo stop in loop");
                break;
            }
            // The item type depends only on isInner.
            final long itemId = nextItemId();
            final int itemType = isInner ? 10 : 8;
            boolean deltaBackup = isDeltaBackup(groupInfoBean);
            // The relative path is stored in the attachment next to the absolute source path.
            final String rawFileRelativeSourcePath = toRelativePath(groupInfoBean.getRawFileSourcePath(), isInner);
            logSplit("handleGroupInfo", key, "itemId = " + itemId + ", deltaBackup = " + deltaBackup +
                    ", rawFileSourcePath = " + groupInfoBean.getRawFileSourcePath() + ", rawFileRelativeSourcePath = "
                    + rawFileRelativeSourcePath);
            ThirdAppBean thirdAppBean = ThirdAppBean.buildThirdAppBean(moduleInfo, groupInfoBean,
                    itemId, itemType, sourceTag);
            thirdAppBean.setThirdDataBeanAttachmentInfo(ThirdDataAttachmentFactory.createAttachmentInfo(deltaBackup, groupInfoBean.getPackType(),
                    groupInfoBean.getRawFileLastModifyTime(), groupInfoBean.getRawFileSourcePath(), rawFileRelativeSourcePath));
            thirdAppBeans.add(thirdAppBean);
        }
        logSplit("handleGroupInfo", key, "insertThirdAppBeanList size:" + thirdAppBeans.size());
        // All rows are inserted at once at the end. A stop in mid-loop inserts only the rows built
        // so far.
        if (!thirdAppBeans.isEmpty()) {
            ThirdDataRepository.factory.getOrCreate(moduleInfo.getModule()).insertAll(thirdAppBeans);
        }

    }


    @Override
    public void splitRemainFiles(List<FileDetailBean> remainFileList) {
        // Surviving files from re-split groups are packed again under the same key and location.
        splitBatchFile(remainFileList, key, isInner);
    }

    public ChangeFileData getChangeFileData() {
        return changeFileData;
    }
}
