/*
 * Packs one group's recorded files into a single destination through the data kit manager. Each
 * record's path is probed with the request's package name. A failed or empty probe is collected as
 * missing. A probe matching more than one file ends the loop with an error code. A single match is
 * queued for backup, and it is also collected as changed when its size or modified time differs
 * from the record. startBackup runs only if the running code is still success after the loop, and
 * its code becomes the result. precheck always reports success, and the size estimate is always
 * zero.
 */
package app.backup.group;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.BmsOperateManager;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.FileResult2;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.util.ArrayList;
import java.util.List;

import app.backup.request2.FileGroupRequest;
import backup.files.ThirdAppUtils;

public class BmsFileGrouper implements FileGrouper{
    private static String TAG = "BmsFileGrouper";

    @Override
    public GroupCheckResult precheck(FileGroupRequest request, GroupFileListener listener) {
        return new GroupCheckResult(BackupRestoreCode.CREATOR.success());
    }

    @Override
    public FileGroupResult groupFiles(FileGroupRequest request) {
        List<String> filePaths = new ArrayList<>();
        List<FileDetailBean> changedFiles = new ArrayList<>();
        List<FileDetailBean> notExistFiles = new ArrayList<>();
        BackupRestoreCode code = BackupRestoreCode.CREATOR.success();
        // Records are handled in request order, and the loop may stop early, so records after a
        // stopping point are neither queued nor reported.
        for (FileDetailBean fileDetailBean : request.fileDetailBeanList) {
            IDataKit.DataResult dataResult = BmsOperateManager.getInstance()
                    .detectFileContent(fileDetailBean.getFilePath(), request.packageName);
            List<FileWrapperCompat> contentPathList = dataResult.files;
            // Both a non-success code and an empty file list count as missing. Inner requests stop
            // at the first such record with the probe's code, while other requests skip it and go
            // on.
            if (dataResult.code != BackupRestoreCode.CREATOR.success() || dataResult.files.isEmpty()) {
                notExistFiles.add(fileDetailBean);
                BackupRestoreLog.e(TAG, "groupFile, file not exit ,path" + fileDetailBean.getFilePath());
                if (request.isInner) {
                    code = dataResult.code;
                    break;
                }
                continue;
            }
            // One path resolving to several files is fatal for inner and other requests alike. The
            // loop ends with the multi-file code, so startBackup is never reached.
            if (contentPathList.size() > 1) {
                code = BackupRestoreCode.CREATOR.onePathMappingMultiFile();
                BackupRestoreLog.e(TAG, "groupFile, multi File error, file list info:" + contentPathList);
                if (request.isInner) {
                    code = BackupRestoreCode.CREATOR.onePathMappingMultiFile();
                }
                break;
            } else {
                FileWrapperCompat fileWrapper = contentPathList.get(0);
                //校验文件大小变化逻辑,发生变化将更新数据库内容
                long currentFileSize = fileWrapper.length;
                // Either a size change or a modified-time change alone marks the record as
                // changed. The helper's return code replaces the running code, which later decides
                // whether startBackup runs.
                if (fileDetailBean.getFileSize() != currentFileSize
                        || fileDetailBean.getFileModifyTime() != fileWrapper.lastModifiedTime) {
                    code = ThirdAppUtils.handleFileSizeChange(currentFileSize, fileDetailBean,
                            new FileResult2(BackupRestoreCode.CREATOR.success(), fileWrapper));
                    BackupRestoreLog.w(TAG, "groupFile, updateFile info success");
                    changedFiles.add(fileDetailBean);
                }
                // 添加进打包路径列表中
                filePaths.add(fileDetailBean.getFilePath());
            }
        }
        // Reached with success only when no probe failed for an inner request and no path matched
        // several files.
        if (code == BackupRestoreCode.CREATOR.success()) {
            // 整合打包路径列表，生成分组文件
            code = BmsOperateManager.getInstance().startBackup(request.destFilePath, filePaths, request.isInner,
                    request.packageName, request.stopMatcher);
        }
        return new FileGroupResult(notExistFiles,
                changedFiles, code);
    }

    @Override
    public long estimateTotalSize(FileGroupRequest request) {
        // Always zero, so SingleGroupTask stores zero as the group's file size after a change.
        return 0;
    }
}
