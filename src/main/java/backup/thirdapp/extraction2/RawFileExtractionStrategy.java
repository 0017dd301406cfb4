/*
 * Restores a single raw file bean by moving it to the place recorded in its attachment info and
 * then setting its last-modified time from that info. resolveTargetFile picks the base directory
 * and the relative part. resolveInside accepts the result only if its canonical form stays inside
 * the base. A missing attachment info or a rejected path ends extract with false before anything
 * is moved.
 */
package backup.thirdapp.extraction2;

import android.text.TextUtils;

import app.backup2.BackupAppInfo;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdDataBeanAttachmentInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 单资源包解压策略
 *
 **/
public class RawFileExtractionStrategy implements ExtractionStrategy {
    private static final String TAG = "RawFileExtractionStrategy";

    @Override
    public boolean extract(BackupAppInfo app) {
        File sourceFile = new File(app.getAppBean().getFilePath());
        ThirdDataBeanAttachmentInfo thirdDataBeanAttachmentInfo = app.getAppBean().getThirdDataBeanAttachmentInfo();
        if (thirdDataBeanAttachmentInfo == null) {
            BackupRestoreLog.e(TAG, "RawFile attachmentInfo is null: " + sourceFile.getAbsolutePath());
            return false;
        }

        File targetFile = resolveTargetFile(thirdDataBeanAttachmentInfo, app);
        if (targetFile == null) {
            BackupRestoreLog.e(TAG, "RawFile target path outside base dir: " + sourceFile.getAbsolutePath());
            return false;
        }
        BackupRestoreLog.i(TAG, "rename/copy RawFile from: " + sourceFile.getAbsolutePath() +
                " to: " + targetFile.getAbsolutePath());

        // The modified time is applied only after a successful move; on failure the source stays
        // where it was.
        boolean success = FileUtil.moveFile(sourceFile, targetFile);
        if (success) {
            FileUtil.setFileLastModified(targetFile, thirdDataBeanAttachmentInfo.getRawFileLastModifyTime());
            BackupRestoreLog.w(TAG, "RawFile rename/copy success: " + targetFile.getAbsolutePath());
        } else {
            BackupRestoreLog.e(TAG, "RawFile rename/copy failed: " + sourceFile.getAbsolutePath());
        }

        return success;
    }

    private File resolveTargetFile(ThirdDataBeanAttachmentInfo thirdDataBeanAttachmentInfo, BackupAppInfo app) {
        // Private data is placed under the app key directory. Non-private data uses the relative
        // path under external storage when there is one. Otherwise an absolute source path that
        // starts with the external storage path has that prefix cut off, and any other path yields
        // null.
        if (app.getAppBean().isPrivateData()) {
            return resolveInside(app.getAppKey(), thirdDataBeanAttachmentInfo.getRawFileSourcePath());
        }
        if (!TextUtils.isEmpty(thirdDataBeanAttachmentInfo.getRawFileRelativeSourcePath())) {
            return resolveInside(ThirdAppConstants.externalStoragePath, thirdDataBeanAttachmentInfo.getRawFileRelativeSourcePath());
        }
        String rawFileSourcePath = thirdDataBeanAttachmentInfo.getRawFileSourcePath();
        String basePath = ThirdAppConstants.externalStoragePath;
        if (rawFileSourcePath.startsWith(basePath)) {
            return resolveInside(basePath, rawFileSourcePath.substring(basePath.length()));
        }
        return null;
    }

    private static File resolveInside(String parent, String child) {
        File target = new File(parent, child);
        // Canonical paths resolve ".." and links before the prefix check. Example: parent "/base"
        // with child "../x" becomes "/x", which is neither "/base" nor under "/base/", so null is
        // returned. The trailing separator stops "/basement" from passing as inside "/base". An
        // empty parent is checked against the root.
        File base = TextUtils.isEmpty(parent) ? new File(File.separator) : new File(parent);
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (targetPath.equals(basePath) || targetPath.startsWith(prefix)) {
                return target;
            }
        } catch (IOException e) {
            BackupRestoreLog.e(TAG, "resolve target path fail: " + e.getMessage());
        }
        return null;
    }

    @Override
    public String getName2() {
        return TAG;
    }
}
