/*
 * Turns a batch of file records into a zip by handing the work to FileZipGrouper, along with a
 * per-request FileInfoProvider that decides how each file is opened. groupFiles copies the
 * incoming request into an AdsFileGroupRequest and picks the reader from isInner. Inner files are
 * opened as descriptors through AdsOperateManager and zipped with NIO; other files are opened
 * directly from disk. Each provider expects getFileInfo for a file to be followed by markGrouped
 * for that same file before the next file is opened.
 */
package app.backup.group;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import app.backup.request2.AdsFileGroupRequest;
import app.backup.request2.FileGroupRequest;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.AdsOperateManager;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class AdsFileZipGrouper implements FileGrouper{

    private static final String TAG = "AdsFileZipGroupper";


    /**
     * Opens each file through AdsOperateManager. A null descriptor marks the file failed but
     * ignorable, and in every case the entry name is the full file path.
     */
    private FileInfoProvider createParcelReader() {
        return new FileInfoProvider() {

            // Holds only the descriptor from the latest getFileInfo call, which markGrouped then
            // closes, so calls for different files must not interleave.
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
                itemFileInfo.entryName = fileDetailBean.getFilePath();
                return itemFileInfo;
            }

            @Override
            public void markGrouped(FileDetailBean fileDetailBean) {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        BackupRestoreLog.error(TAG, "close Exception :" + e);
                    }
                }
            }
        };
    }

    /**
     * Reads files straight from disk. A missing file is failed but ignorable, while a
     * FileNotFoundException on opening marks it failed without setting ignoreFail. The entry name
     * drops the external storage prefix and its separator: with prefix P, P/Download/a.txt becomes
     * Download/a.txt.
     */
    private FileInfoProvider createFileReader() {
        return new FileInfoProvider() {

            @Override
            public GroupItemFileInfo getFileInfo(FileDetailBean fileDetailBean) {
                GroupItemFileInfo itemFileInfo = new GroupItemFileInfo();
                try {
                    File file = new File(fileDetailBean.getFilePath());
                    if (!file.exists()) {
                        itemFileInfo.success = false;
                        itemFileInfo.ignoreFail = true;
                    } else {
                        itemFileInfo.success = true;
                        itemFileInfo.entryName = fileDetailBean.getFilePath().replace(ThirdAppConstants.externalStoragePath + File.separator, "");
                        itemFileInfo.inputStream = new FileInputStream(fileDetailBean.getFilePath());
                        itemFileInfo.fileSize = file.length();
                    }
                } catch (FileNotFoundException e) {
                    itemFileInfo.success = false;
                    BackupRestoreLog.error(TAG, "openFile Exception :" + e);
                }
                return itemFileInfo;
            }

            // Releases nothing, because this provider does not keep the stream opened in
            // getFileInfo.
            @Override
            public void markGrouped(FileDetailBean fileDetailBean) {

            }
        };
    }

    @Override
    public GroupCheckResult precheck(FileGroupRequest request, GroupFileListener precheckContext) {
        // The zip check runs through FileZipGrouper with a fresh, empty modified-file list that is
        // not read afterwards.
        FileZipGrouper fileZipGroupper = new FileZipGrouper();
        ArrayList<FileDetailBean> modifyFileList = new ArrayList<>();
        return fileZipGroupper.checkGroup(request, modifyFileList, precheckContext);
    }

    @NonNull
    @Override
    public FileGroupResult groupFiles(FileGroupRequest request) {
        FileZipGrouper fileZipGroupper = new FileZipGrouper();
        AdsFileGroupRequest newRequest = new AdsFileGroupRequest();
        newRequest.pkgId = request.pkgId;
        newRequest.destFilePath = request.destFilePath;
        newRequest.fileDetailBeanList = request.fileDetailBeanList;
        newRequest.packageName = request.packageName;
        newRequest.stopMatcher = request.stopMatcher;
        newRequest.isInner = request.isInner;
        // isInner selects both the open path and the copy mode, so the two settings always change
        // together.
        if (newRequest.isInner) {
            newRequest.isUseNio = true;
            newRequest.fileInfoHandler = createParcelReader();
        } else {
            newRequest.isUseNio = false;
            newRequest.fileInfoHandler = createFileReader();
        }
        return fileZipGroupper.groupFile(newRequest);
    }

    @Override
    public long estimateTotalSize(FileGroupRequest request) {
        return 0;
    }
}
