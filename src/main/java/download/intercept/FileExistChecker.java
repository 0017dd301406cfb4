/*
 * Matches when DownloadFileUtils reports the download complete and reports SUCCESS, so an already
 * finished file ends a chain with a success code instead of an error.
 */
package download.intercept;

import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import utils.CloudLog;
import download6.DownloadFileUtils;

public class FileExistChecker implements DownloadInterceptor {
    @Override
    public boolean intercept(SyncDownloadInfo data) {
        boolean isFileExist = DownloadFileUtils.isDownloadComplete(data);
        CloudLog.warn("CheckFileExist", "intercept, isFileExist = " + isFileExist + ", data = " + data);
        return isFileExist;
    }

    @Override
    public SyncDownloadCode getCode() {
        return SyncDownloadCode.SUCCESS;
    }
}
