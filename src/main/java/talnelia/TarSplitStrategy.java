/*
 * Packs every split as TAR whatever it holds. It reports an empty source path and a modification
 * time of zero. Each name is a new random UUID ending in ".tar", logged at debug level, so
 * repeated calls never return the same name.
 */
package talnelia;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import backup.files.SplitInfo;

import java.util.UUID;

public class TarSplitStrategy implements SplitStrategy {
    @Override
    public String getSplitFilePath(SplitInfo splitInfo) {
        return "";
    }

    @Override
    public long getSplitModifyTime(SplitInfo splitInfo) {
        return 0;
    }

    @Override
    public String getPackType(SplitInfo splitInfo) {
        return ThirdAppConstants.PackType.TAR.getPackType();
    }

    @Override
    public String getSplitFileName(SplitInfo splitInfo) {
        String fileName = UUID.randomUUID().toString() + ".tar";
        BackupRestoreLog.debug("BmsTalneLiaDiffImpl", "getSplitFileName, tar file name is: " + fileName);
        return fileName;
    }
}
