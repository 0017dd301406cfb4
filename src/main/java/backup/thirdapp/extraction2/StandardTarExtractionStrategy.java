/*
 * Extracts a standard tar package with one call to TarExtractor, straight into the app key
 * directory, with no temp directory, domain remapping or cleanup. The extractor's result is logged
 * and returned unchanged.
 */
package backup.thirdapp.extraction2;

import app.backup2.BackupAppInfo;

import com.cloud.base.commonsdk.backup.util.TarExtractor;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

/**
 * 标准 tar 包解压策略
 *
 * <p>处理流程：
 * <ol>
 *   <li>直接调用 {@link TarExtractor#extractPath(String, String)} 将 tar 包解压到目标目录</li>
 * </ol>
 */
public class StandardTarExtractionStrategy implements ExtractionStrategy {

    private static final String TAG = "StandardTarExtractionStrategy";

    @Override
    public String getName2() {
        return TAG;
    }

    @Override
    public boolean extract(BackupAppInfo app) {
        String filePath = app.getAppBean().getFilePath();
        String targetDir = app.getAppKey();

        BackupRestoreLog.i(TAG, "untar standard tar file: " + filePath + " to: " + targetDir);

        boolean result = TarExtractor.INSTANCE.extractPath(filePath, targetDir);
        if (result) {
            BackupRestoreLog.w(TAG, "untar success: " + filePath);
        } else {
            BackupRestoreLog.e(TAG, "untar failed: " + filePath);
        }

        return result;
    }
}
