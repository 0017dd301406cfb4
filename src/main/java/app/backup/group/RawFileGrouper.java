/*
 * Backs up a single file without zipping. groupFiles opens the first record of the request, checks
 * its size against the stored value and copies the raw bytes to destFilePath. The reader, chosen
 * by isInner, opens the file either as a descriptor through AdsOperateManager or directly from
 * disk, and its markGrouped closes what it opened. Open failures are reported through the
 * not-exist list and size changes through the changed list; both travel back in the
 * FileGroupResult with the outcome code.
 */
package app.backup.group;

import android.os.ParcelFileDescriptor;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.AdsOperateManager;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.FileResult2;
import com.heytap.cloud.commonbase.utils.FileUtil;

import app.backup.request2.FileGroupRequest;
import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.files.ThirdAppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RawFileGrouper implements FileGrouper {
    /**
     * A null descriptor yields a failed but ignorable result. No entry name is set, since this
     * class never reads one.
     */
    private FileInfoProvider createParcelReader() {
        return new FileInfoProvider() {

            // Keeps the descriptor opened by the latest getFileInfo so markGrouped can close it;
            // close errors are only logged.
            private ParcelFileDescriptor fd = null;
            @Override
            public GroupItemFileInfo getFileInfo(FileDetailBean fileDetailBean) {
                GroupItemFileInfo itemFileInfo = new GroupItemFileInfo();
                fd = AdsOperateManager.openFile(fileDetailBean.getFilePath());
                if (fd == null) {
                    itemFileInfo.ignoreFail = true;
                    itemFileInfo.success = false;
                } else {
                    itemFileInfo.success = true;
                    itemFileInfo.inputStream = new FileInputStream(fd.getFileDescriptor());
                    itemFileInfo.fileSize = fd.getStatSize();
                }
                return itemFileInfo;
            }

            @Override
            public void markGrouped(FileDetailBean fileDetailBean) {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        BackupRestoreLog.debug(TAG, "close Exception :" + e);
                    }
                }
            }
        };
    }

    /**
     * Remembers the opened stream so markGrouped can close it. A missing file is failed but
     * ignorable.
     */
    private FileInfoProvider createFileReader() {
        return new FileInfoProvider() {

            private FileInputStream inputStream = null;

            @Override
            public GroupItemFileInfo getFileInfo(FileDetailBean fileDetailBean) {
                GroupItemFileInfo itemFileInfo = new GroupItemFileInfo();
                try {
                    File file = new File(fileDetailBean.getFilePath());
                    if (file.exists()) {
                        inputStream = new FileInputStream(fileDetailBean.getFilePath());
                        itemFileInfo.inputStream = inputStream;
                        itemFileInfo.success = true;
                        itemFileInfo.fileSize = file.length();
                    } else {
                        itemFileInfo.success = false;
                        itemFileInfo.ignoreFail = true;
                    }

                } catch (FileNotFoundException e) {
                    // A FileNotFoundException is only logged; neither success nor ignoreFail is
                    // set here.
                    BackupRestoreLog.debug(TAG, "openFile Exception :" + e);
                }

                return itemFileInfo;
            }

            @Override
            public void markGrouped(FileDetailBean fileDetailBean) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        BackupRestoreLog.debug(TAG, "close Exception :" + e);
                    }
                }
            }
        };
    }

    public static final String TAG = "AdsRawGrouper";

    @Override
    public GroupCheckResult precheck(FileGroupRequest request, GroupFileListener precheckContext) {
        // A raw copy needs no precheck, so every request passes.
        return new GroupCheckResult(BackupRestoreCode.CREATOR.success());
    }

    @Override
    public long estimateTotalSize(FileGroupRequest tasks) {
        // The estimate is the recorded size of the first record only. The list must hold at least
        // one entry, or get(0) throws IndexOutOfBoundsException.
        return tasks.fileDetailBeanList.get(0).getFileSize();
    }

    /**
     * 1.判断是否已停止
     * 2.成功，就拷贝原始文件到目标目录下
     *      2.1 文件大小有变化，修改数据库信息
     *      2.2 失败，直接返回失败
     * 3.打开失败且可忽略，返回成功
     * 4.打开失败且不可忽略，分组失败
     */
    @Override
    public FileGroupResult groupFiles(FileGroupRequest tasks) {
        List<FileDetailBean> notExistFileList = new ArrayList<>();
        List<FileDetailBean> changedFileList = new ArrayList<>();
        BackupRestoreCode backupRestoreCode = BackupRestoreCode.CREATOR.success();
        if (tasks.stopMatcher.isStopped()) {
            // 如果已经取消，直接返回不需要备份
            return new FileGroupResult(notExistFileList, changedFileList, BackupRestoreCode.CREATOR.returnByCancel());
        }
        // Only the first record is handled; a raw request is expected to carry one file.
        FileDetailBean fileDetailBean = tasks.fileDetailBeanList.get(0);
        // The reader is created per call, so its remembered descriptor or stream belongs to this
        // file alone.
        FileInfoProvider fileReader = tasks.isInner ? createParcelReader() : createFileReader();
        GroupItemFileInfo itemFileInfo = fileReader.getFileInfo(fileDetailBean);
        try {
            if (!itemFileInfo.success) {
                ThirdDataNode node = ThirdDataNode.NODE_BACKUP_GROUP_DATA;
                ThirdDataStatLogControl.logNodeMessage(node, TAG, fileDetailBean.getFilePath() + " open file failed");
                // Every open failure lands in the not-exist list whether or not it is ignored, so
                // the caller can drop the record either way.
                notExistFileList.add(fileDetailBean);
                if (itemFileInfo.ignoreFail) {
                    ThirdDataStatLogControl.logNodeMessage(node, TAG, fileDetailBean.getFilePath() + " open file failed, but ignore fail");
                    backupRestoreCode = BackupRestoreCode.CREATOR.success();
                } else {
                    ThirdDataStatLogControl.logNodeMessage(node, TAG, fileDetailBean.getFilePath() + " open file failed, but not ignore fail, group fail");
                    backupRestoreCode = BackupRestoreCode.CREATOR.thirdDataBackupZipEntryOpenFileFailed();
                }
            } else {
                // The size actually opened is compared with the stored size. With 100 stored and
                // 120 read, handleFileSizeChange receives 120, the record, and fresh info from
                // AdsOperateManager.
                if (itemFileInfo.fileSize != fileDetailBean.getFileSize()) {
                    FileResult2 fileInfo = AdsOperateManager.getFileInfo(tasks.pkgId, fileDetailBean.getFilePath(), tasks.packageName, tasks.isInner);
                    BackupRestoreCode code = ThirdAppUtils.handleFileSizeChange(itemFileInfo.fileSize, fileDetailBean, fileInfo);
                    ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, fileDetailBean.getFilePath() + " file size changed updateFileDetailInfoFileSizeChanged code:" + code);
                    // Any code other than the success instance stops here without copying, and the
                    // record is not added to the changed list; the finally block still runs
                    // markGrouped.
                    if (code != BackupRestoreCode.CREATOR.success()) {
                        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, fileDetailBean.getFilePath() + " file size changed updateFileDetailInfoFileSizeChanged fail no need copy file");
                        backupRestoreCode = code;
                        return new FileGroupResult(notExistFileList, changedFileList, backupRestoreCode);
                    }
                    changedFileList.add(fileDetailBean);
                }
                ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, fileDetailBean.getFilePath() + " open file success,copy file");
                // The expected length passed to the copy is read from the record after
                // handleFileSizeChange has run, not from itemFileInfo.
                FileUtil.CopyResult copyResult = FileUtil.copyStreamToFile(fileDetailBean.getFilePath(), itemFileInfo.inputStream, fileDetailBean.getFileSize(), new File(tasks.destFilePath));
                if (copyResult.isSuccess()) {
                    backupRestoreCode = BackupRestoreCode.CREATOR.success();
                } else {
                    // A failed copy is reported as thirdDataCopyRawFailed carrying the copy
                    // message, with no sub error.
                    backupRestoreCode = BackupRestoreCode.CREATOR.copyWithMsgAndSubError(BackupRestoreCode.CREATOR.thirdDataCopyRawFailed(), copyResult.getMsg(), null);
                }
            }

            return new FileGroupResult(notExistFileList, changedFileList, backupRestoreCode);
        } finally {
            // Runs on every path after the stop check, including the early return on a size-change
            // failure and any exception, so the reader's close step is reached for this file.
            fileReader.markGrouped(fileDetailBean);
        }
    }
}
