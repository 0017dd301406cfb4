/*
 * Resets a download record to a pending, zero-progress, successful state with fresh timestamps,
 * and derives its key from the file path and MD5.
 */
package download6;

import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

public class DownloadInfoUtil {
    /**
     * 设置下载的初始化信息
     *
     * @param downloadInfo 下载信息
     */
    public static void initDownloadInfo(SyncDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            downloadInfo.setTransferStatus(Constants.TransferStatus.PENDING.getStatus());
            downloadInfo.setTransferProgress(0.0);
            downloadInfo.setSyncDownloadCode(SyncDownloadCode.SUCCESS);
            // The two separate clock reads can leave the create time and update time a millisecond
            // apart.
            downloadInfo.setCreateTime(System.currentTimeMillis());
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            downloadInfo.setFileKey(buildFileKey(downloadInfo.getFilePath(), downloadInfo.getFileMD5()));
        }
    }

    /**
     * 生成下载的key
     *
     * @param filePath 文件路径
     * @param fileMd5  文件md5
     */
    public static String buildFileKey(String filePath, String fileMd5) {
        // Plain concatenation: "/a/b.jpg" and "abc" give "/a/b.jpg_abc", and a null part becomes
        // "null".
        return filePath + "_" + fileMd5;
    }
}
