/*
 * Restore download: four checkers can stop the task before any transfer, and after a successful
 * transfer the cached file is moved into place. A target that already exists gets a copy name, and
 * the record follows it. When the move and the copy both fail, or the parent folder can't be made,
 * outside the external storage root, the target is remapped onto that root and the restore is
 * tried again.
 */
package app.download3;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.FileCopyNameUtils;
import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import download.intercept.DownloadInterceptChain;
import download.intercept.FileExistChecker;
import download.intercept.NetworkChecker;
import download.intercept.NotLoginChecker;
import download.intercept.PermissionChecker;
import download6.DownloadFileUtils;
import download6.DownloadInfoUtil;
import utils.CloudLog;

import java.io.File;

public class RestoreDownloadTask extends SyncDownloadTask {
    private final DownloadInterceptChain interceptChain = new DownloadInterceptChain();

    {
        // Instance initializers run before any constructor body, so every instance gets this tag
        // and a filled chain.
        logTag = "RestoreDownloadTask";

        registerHandlers();
    }


    private void registerHandlers() {
        interceptChain.addInterceptor(new PermissionChecker());
        interceptChain.addInterceptor(new NetworkChecker());
        interceptChain.addInterceptor(new NotLoginChecker());
        interceptChain.addInterceptor(new FileExistChecker());
    }

    /**
     * Moves the transferred cache file to the record's path and sets the result code; it may call
     * itself again after remapping the target.
     */
    private void restoreFile(CloudIOFile cloudIOFile, SyncDownloadInfo download) {
        // A record already fully downloaded is reported as success without touching the cache
        // file.
        if (DownloadFileUtils.isDownloadComplete(download)) {
            CloudLog.warn(logTag, "restoreFile, file existed, data = " + download);
            setResultCode(SyncDownloadCode.SUCCESS);
            return;
        }
        Uri uri = Uri.parse(cloudIOFile.getCacheUri());
        String pathStr = uri.getPath();
        if (pathStr == null) {
            setResultCode(SyncDownloadCode.DOWNLOAD_FILE_PATH_NULL);
            return;
        }
        File from = new File(pathStr);
        if (!from.exists()) {
            setResultCode(SyncDownloadCode.DOWNLOAD_FILE_NOT_EXIST);
            return;
        }
        File to = new File(download.getFilePath());
        // The existing file is kept and the restore takes a copy name; the record's path, name and
        // file key follow it, so the key matches the new path.
        if (to.exists()) {
            String newDestFilePath = FileCopyNameUtils.makeCopyName(download.getFilePath());
            CloudLog.warn(logTag, "restoreFile, newDestFilePath = " + newDestFilePath
                    + ", data = " + download);
            if (TextUtils.isEmpty(newDestFilePath)) {
                setResultCode(SyncDownloadCode.RENAME_EXIST_FILE_ERROR);
                return;
            }
            to = new File(newDestFilePath);
            download.setFilePath(newDestFilePath);
            download.setFileName(to.getName());
            download.setFileKey(DownloadInfoUtil.buildFileKey(download.getFilePath(), download.getFileMD5()));
        }
        String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        boolean isParentDirExisted = FileUtil.ensureDirectory(to.getParentFile());
        if (isParentDirExisted) {
            // Rename is tried first, with a copy as the fallback; both are given the record's
            // modify time.
            boolean renamed = DownloadFileUtils.renameFileAndUpdateInfo(from, to, download.getFileModifyTime());
            boolean restored = renamed;
            if (!renamed) {
                restored = DownloadFileUtils.copyFileAndUpdateInfo(from, to, download.getFileModifyTime());
            }
            if (restored) {
                setResultCode(SyncDownloadCode.SUCCESS);
                return;
            }
            // Under the external storage root a failure is final; elsewhere control falls through
            // to the remap below.
            if (to.getAbsolutePath().startsWith(sdRoot)) {
                setResultCode(SyncDownloadCode.MOVE_OR_COPY_FILE_ERROR);
                return;
            }
        } else {
            if (to.getAbsolutePath().startsWith(sdRoot)) {
                setResultCode(SyncDownloadCode.CREATE_PARENT_DIR_ERROR);
                return;
            }
        }
        String storagePath = DownloadFileUtils.getStorageRoot();
        CloudLog.warn(logTag, "restore storagePath = " + storagePath + ", data = " + download);
        // The storage-root ancestor's path is swapped for sdRoot, keeping the rest of the target
        // path, and the file key is rebuilt for the new path.
        File storageFile = DownloadFileUtils.findAncestor(to, storagePath);
        if (storageFile == null) {
            setResultCode(SyncDownloadCode.GET_PARENT_DIR_ERROR);
            return;
        }
        download.setFilePath(
                to.getAbsolutePath().replace(storageFile.getAbsolutePath(), sdRoot));
        download.setFileKey(DownloadInfoUtil.buildFileKey(download.getFilePath(), download.getFileMD5()));

        // Retried with the remapped path; once the target lies under sdRoot, a further failure
        // returns an error instead of remapping again.
        restoreFile(cloudIOFile, download);
    }

    @Override
    protected void afterTask(CloudIOFile cloudIOFile, SyncDownloadInfo syncInfo) {
        if (cloudIOFile == null) {
            setResultCode(SyncDownloadCode.OTHER_ERROR);
            return;
        }
        restoreFile(cloudIOFile, syncInfo);
    }

    @Override
    protected boolean intercept(SyncDownloadInfo syncInfo) {
        // The chain's own result code becomes the task result, so call() dispatches the checker's
        // reason.
        boolean intercepted = interceptChain.intercept(syncInfo);
        if (intercepted) {
            setResultCode(interceptChain.getResult());
        }
        return intercepted;
    }

    @Override
    protected boolean isAbortCode(SyncDownloadCode code) {
        // These codes make isAbort true in the base class while abortable is still set.
        return code == SyncDownloadCode.NO_FILE_PERMISSION
                || code == SyncDownloadCode.NO_LOCAL_SPACE
                || code == SyncDownloadCode.NO_NETWORK
                || code == SyncDownloadCode.NOT_LOGIN;
    }
}
