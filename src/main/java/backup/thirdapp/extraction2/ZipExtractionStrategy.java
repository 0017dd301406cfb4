/*
 * Extracts a zip package through ThirdAppDataZipUtil, passing the package name, the private-data
 * flag, the app's patterns and its processor. Raw-file beans are handed to an embedded
 * RawFileExtractionStrategy instead. resolveExtractDir chooses the destination before unzipping.
 */
package backup.thirdapp.extraction2;

import app.backup2.BackupAppInfo;
import app.zip.ThirdAppDataZipUtil;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import java.io.File;

/**
 * 压缩包解压策略
 *
 **/
public class ZipExtractionStrategy implements ExtractionStrategy {
    private static final String TAG = "ZipExtractionStrategy";

    private final RawFileExtractionStrategy rawFileStrategy;

    public ZipExtractionStrategy() {
        this.rawFileStrategy = new RawFileExtractionStrategy();
    }

    @Override
    public boolean extract(BackupAppInfo app) {
        if (app.getAppBean().isRawFile()) {
            BackupRestoreLog.i(TAG, "delegate to RawFileExtractionStrategy");
            return this.rawFileStrategy.extract(app);
        } else {
            return unzip(app);
        }
    }

    @Override
    public String getName2() {
        return TAG;
    }

    private boolean unzip(BackupAppInfo app) {
        String filePath = app.getAppBean().getFilePath();
        String packageName = app.getConfigPath();

        String extractDir = resolveExtractDir(app);

        BackupRestoreLog.i(TAG, "unzip file: " + filePath + " to: " + extractDir);

        boolean result = ThirdAppDataZipUtil.unZip(packageName, filePath, extractDir, app.getAppBean().isPrivateData(),
                app.getPatterns(), app.getProcessor());
        if (result) {
            BackupRestoreLog.w(TAG, "unzip success: " + filePath);
        } else {
            BackupRestoreLog.e(TAG, "unzip failed: " + filePath);
        }

        return result;
    }

    private String resolveExtractDir(BackupAppInfo app) {
        // Private data unpacks into the app key directory. For media type 9 the parent directory
        // of the source file path is used, so "a/b/c.dat" gives "a/b". When that path has no
        // separator, and for every other type, the external storage path is used.
        if (app.getAppBean().isPrivateData()) {
            return app.getAppKey();
        }
        if (app.getAppBean().getFileMediaType() == 9) {
            String sourceFilePath = app.getAppBean().getSourceFilePath();
            int lastSeparator = sourceFilePath.lastIndexOf(File.separator);
            if (lastSeparator != -1) {
                return sourceFilePath.substring(0, lastSeparator);
            }
        }
        return ThirdAppConstants.externalStoragePath;
    }
}
