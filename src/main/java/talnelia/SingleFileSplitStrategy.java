/*
 * Decides how a backup split is packed and named. A split with one non-empty file is tagged RAW
 * and reports that file's path and modification time. Any other split gets an empty path, a time
 * of zero and the ZIP type. Names are always a fresh random UUID, so two calls for the same split
 * return different names.
 */
package talnelia;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import backup.files.SplitInfo;
import app.backup.thirdapp.ThirdDataStatLogControl;

import java.io.File;
import java.util.UUID;

public class SingleFileSplitStrategy implements SplitStrategy {
    // A split holding exactly one non-empty file is uploaded raw instead of zipped.
    private boolean hasSingleFile(SplitInfo splitInfo) {
        return splitInfo.getFileCount() == 1 && splitInfo.getFileListTotalSize() > 0;
    }

    @Override
    public String getSplitFilePath(SplitInfo splitInfo) {
        // Multi-file or empty splits have no single source, so an empty string is returned instead
        // of a path.
        return hasSingleFile(splitInfo) ? splitInfo.getFiles().get(0).getFilePath() : "";
    }

    @Override
    public long getSplitModifyTime(SplitInfo splitInfo) {
        return hasSingleFile(splitInfo) ? splitInfo.getFiles().get(0).getFileModifyTime() : 0;
    }

    @Override
    public String getPackType(SplitInfo splitInfo) {
        return hasSingleFile(splitInfo) ? ThirdAppConstants.PackType.RAW.getPackType() : ThirdAppConstants.PackType.ZIP.getPackType();
    }

    @Override
    public String getSplitFileName(SplitInfo splitInfo) {
        String fileName;
        if (hasSingleFile(splitInfo)) {
            FileDetailBean fileDetailBean = splitInfo.getFiles().get(0);
            String originName = new File(fileDetailBean.getFilePath()).getName();
            // The suffix keeps the text from the last dot on. For example, "photo.jpg" gives
            // ".jpg" and a name like "<uuid>.jpg", while "README" has no dot and gets no suffix.
            int index = originName.lastIndexOf('.');
            String suffix = index != -1 ? originName.substring(index) : "";
            fileName = UUID.randomUUID().toString() + suffix;
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, "AdsTalneLiaDiffImpl", "getSplitFileName, raw file name is: " + originName + ", finalName:" + fileName);
        } else {
            // Every non-raw split is named as a zip archive, matching the ZIP pack type above.
            fileName = UUID.randomUUID().toString() + ".zip";
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, "AdsTalneLiaDiffImpl", "getSplitFileName, zip file name is: " + fileName);
        }
        return fileName;
    }
}
