/*
 * Restores a BMS tar package by unpacking it into a temporary subdirectory and then moving each
 * top-level domain directory it contains to the real location that domain stands for. extract runs
 * the steps in order: unpackTar fills the temp directory, getBaseTargetPath picks a common prefix,
 * and remapUnpackedFiles looks up each domain through resolveDomainPath and hands it to
 * moveRecursively. Private app data is rerouted under the module unpack directory, while other
 * data goes straight to its mapped absolute path. The temp subdirectory is removed whatever the
 * outcome.
 */
package backup.thirdapp.extraction2;

import android.os.Environment;

import app.backup2.BackupAppInfo;
import app.context.GlobalContext;
import app.restore.tar.ThirdAppDataUntarUtil;
import backup.files.FuseUtils;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants.PackCachePaths;
import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * BMS tar包解压策略
 *
 * <p>处理流程：
 * <ol>
 *   <li>解压到临时目录下以文件名（不含扩展名）命名的子目录</li>
 *   <li>遍历临时子目录，按域标识映射到最终路径</li>
 *   <li>完成后删除临时子目录</li>
 * </ol>
 */
public class BmsTarExtractionStrategy implements ExtractionStrategy {

    private static final String TAG = "BmsTarExtractionStrategy";

    /**
     * Names of the top-level directories expected inside the tar; each one selects a target root
     * in resolveDomainPath.
     */
    private static final String DOMAIN_FILE = "f";
    private static final String DOMAIN_EXTERNAL_FILE = "ef";
    private static final String DOMAIN_EXTERNAL_ROOT = "er";
    private static final String DOMAIN_EXTERNAL_STORAGE = "es";
    private static final String DOMAIN_ROOT = "r";

    // ==================== 接口方法 ====================

    @Override
    public String getName2() {
        return TAG;
    }

    @Override
    public boolean extract(BackupAppInfo app) {
        String filePath = app.getAppBean().getFilePath();
        // The config path serves as the package name, both for every domain path and for the
        // owning uid lookup in moveRecursively.
        String packageName = app.getConfigPath();
        String tarFileName = new File(filePath).getName();
        // Strips only the last extension: "data.tar" gives "data", "a.b.tar" gives "a.b", and a
        // name without a dot is kept whole.
        String fileNameWithoutExt = tarFileName.lastIndexOf(".") != -1
                ? tarFileName.substring(0, tarFileName.lastIndexOf('.'))
                : tarFileName;
        String unpackPath = getTempUnpackDir(app) + File.separator + fileNameWithoutExt;

        // The try/finally deletes the temp subdirectory on every exit, including failures and
        // exceptions, so a retried call starts from an empty one.
        try {
            // 步骤1: 解压到指定的 temp/{filename_without_ext} 临时目录
            if (!unpackTar(filePath, unpackPath, app)) {
                BackupRestoreLog.e(TAG, "unpack tar failed: " + filePath);
                return false;
            }

            // 步骤2: 计算该模块的 baseTargetPath
            String baseTargetPath = getBaseTargetPath(app);

            BackupRestoreLog.i(TAG, "untar tar file: " + filePath + " to temp: " + unpackPath +
                    ", baseTargetPath: " + baseTargetPath);

            // 步骤3: 遍历解压目录，按域标识映射到最终路径
            if (!remapUnpackedFiles(unpackPath, baseTargetPath, packageName)) {
                BackupRestoreLog.e(TAG, "remap failed: " + unpackPath);
                return false;
            }

            BackupRestoreLog.w(TAG, "tar extraction and remap success");
            return true;
        } finally {
            // 步骤4: 完成后删除临时子目录
            FileUtil.deleteDirectoryByPath(unpackPath);
        }
    }

    // ==================== 内部方法 ====================

    /**
     * 获取 temp 解压目录路径，应用私有数据与共享/外部数据使用不同的目录
     */
    private String getTempUnpackDir(BackupAppInfo app) {
        // The variable holds the config title, which both temp path helpers take as their first
        // argument together with the config path.
        String configPath = app.getConfigTitle();
        if (app.getAppBean().isPrivateData()) {
            return PackCachePaths.untarTempPath(configPath, app.getConfigPath());
        } else {
            return PackCachePaths.androidUntarTempPath(configPath, app.getConfigPath());
        }
    }

    /**
     * 计算 baseTargetPath（所有域的公共前缀）
     * <ul>
     *   <li>应用私有数据: 模块解包目录</li>
     *   <li>其他数据: ""</li>
     * </ul>
     *
     */
    private String getBaseTargetPath(BackupAppInfo app) {
        String baseTargetPath = "";
        if (app.getAppBean().isPrivateData()) {
            baseTargetPath = PackCachePaths.unpackPath(
                    app.getConfigTitle(), app.getConfigPath());
        }
        return baseTargetPath;
    }

    /**
     * 将 tar 包解压到指定的工作目录（{@code temp/{filename_without_ext}}）中。
     *
     * @param srcPath  tar 包文件路径
     * @param destPath 解压目标目录路径
     * @param app      应用信息
     * @return 解压成功返回 true
     */
    private boolean unpackTar(String srcPath, String destPath, BackupAppInfo app) {
        // The app's processor and a fixed true flag are passed to the untar utility; its result is
        // only logged and returned.
        boolean result = ThirdAppDataUntarUtil.unpackTar(srcPath, destPath, true, app.getProcessor());
        BackupRestoreLog.i(TAG, "unpack tar result: " + result + ", srcPath: " + srcPath);
        return result;
    }

    /**
     * 遍历解压目录的直接子目录，按域标识映射到最终路径。
     *
     * @param tempDir        temp 解压目录
     * @param baseTargetPath 所有域的公共前缀
     * @return 重映射成功返回 true
     */
    private boolean remapUnpackedFiles(String tempDir, String baseTargetPath, String packageName) {
        File dir = new File(tempDir);
        if (!dir.exists() || !dir.isDirectory()) {
            BackupRestoreLog.e(TAG, "temp unpack dir not exist or not a dir: " + tempDir);
            return false;
        }

        // listFiles returns null on an I/O error. An empty directory yields an empty array, so the
        // loop does nothing and the method reports success.
        File[] domainEntries = dir.listFiles();
        if (domainEntries == null) {
            BackupRestoreLog.e(TAG, "temp unpack dir has no file");
            return false;
        }

        for (File domainEntry : domainEntries) {
            // Plain files at the top level carry no domain; they stay in temp and are removed with
            // it.
            if (domainEntry.isFile()) {
                continue;
            }
            String domain = domainEntry.getName();
            String mappedPath = resolveDomainPath(domain, packageName);
            if (mappedPath != null) {
                // The base is joined to the mapped path with no separator added, so for private
                // data the whole absolute target is nested under the unpack directory. For other
                // data the base is empty and the mapped path is used as is.
                String finalTargetPath = baseTargetPath.isEmpty()
                        ? mappedPath
                        : baseTargetPath + mappedPath;
                BackupRestoreLog.i(TAG, "remap domain: " + domain + " -> " + finalTargetPath);

                // The first failing move ends the remap with false, and domains already moved stay
                // at their targets.
                try {
                    moveRecursively(domainEntry, new File(finalTargetPath), packageName);
                } catch (IOException e) {
                    BackupRestoreLog.e(TAG, "remap file fail: " + e.getMessage());
                    return false;
                }

            } else {
                // 未知域标识，跳过并打印日志
                BackupRestoreLog.e(TAG, "mappedPath is null, file path: " + domainEntry.getPath());
            }
        }
        return true;
    }

    /**
     * 域标识 → 绝对路径映射
     * 域映射：
     * - f → {应用数据目录}/{packageName}/files
     * - ef → {外部存储}/Android/data/{packageName}/files
     * - es → {外部存储}
     * - er → {外部存储}/Android/data/{packageName}
     * - r → {应用数据目录}/{packageName}
     */
    private static String resolveDomainPath(String domain, String packageName) {
        // Example: domain "ef" with package "com.example.app" maps to the external storage root
        // plus "/Android/data/com.example.app/files". Any other name returns null, and the caller
        // skips that directory.
        switch (domain) {
            case DOMAIN_FILE:
                return FileUtil.getAppDataDirPath() + File.separator + packageName + File.separator + "files";
            case DOMAIN_EXTERNAL_FILE:
                return Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Android/data/" + packageName + "/files";
            case DOMAIN_EXTERNAL_STORAGE:
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            case DOMAIN_EXTERNAL_ROOT:
                return Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Android/data/" + packageName;
            case DOMAIN_ROOT:
                return FileUtil.getAppDataDirPath() + File.separator + packageName;
            default:
                BackupRestoreLog.w(TAG, "Unrecognized domain: " + domain);
                return null;
        }
    }

    /**
     * 递归移动文件/目录
     */
    private void moveRecursively(File source, File dest, String configPath) throws IOException {
        // Checked on every call because each level of recursion has its own destination. Paths
        // under the Android data directory are created through FuseUtils with the package's uid
        // instead of plain file calls.
        boolean isTargetAppDataDir = dest.getAbsolutePath().startsWith(ThirdAppConstants.androidDataPath);

        if (source.isDirectory()) {
            if (isTargetAppDataDir) {
                FuseUtils.createOrExistsDir(dest, ThirdAppInfoHelper.getPackageUid2(GlobalContext.getContext(), configPath));
            }else {
                FileUtil.createDirIfNotExists(dest);
            }

            // Directories are recreated and walked child by child. The emptied source directories
            // are left behind for the final delete in extract.
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    moveRecursively(new File(source, child), new File(dest, child), configPath);
                }
            }
        } else {
            // A destination file is created first, then Files.move replaces it with the source, so
            // any existing file at the target is overwritten.
            if (isTargetAppDataDir) {
                FuseUtils.createOrExistsFile(dest, ThirdAppInfoHelper.getPackageUid2(GlobalContext.getContext(), configPath));
            }else {
                FileUtil.createFileIfNotExists(dest);
            }

            Files.move(
                    Paths.get(source.getPath()),
                    Paths.get(dest.getPath()),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
