/*
 * Creates directories and files and, when a FUSE flag is on, passes each newly made path to
 * AppDataManagerProxy to set its mode, owner uid and gid. The flag comes from a system property,
 * read once in the static initializer, so it stays fixed for the life of the process. When the
 * flag is off, permission setting does nothing and reports success, and canAccessWithFuse returns
 * true. The create methods first build any missing parents by recursion, then make the target
 * through mkdirIfAbsent or createFileIfAbsent, and each of those applies permissions right after
 * creating. The int these methods call filePermission is passed on as the owning uid.
 */
package backup.files;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.proxy.ActivityManagerProxy;
import app.proxy.AppDataManagerProxy;
import app.context.GlobalContext;
import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

public class FuseUtils {
    private static final String TAG = "FuseUtils";

    /**
     * Read once at class load; it is also false when reading the property throws.
     */
    private static final boolean fuseEnabled;

    static {
        fuseEnabled = readFuseEnabled();
        CloudLog.debug(TAG, "mIsFuseEnabled = " + fuseEnabled);
    }

    /**
     * Returns true when the path is already a directory or was just created, and false for null or
     * an existing non-directory. Missing ancestors are built top down: for a/b/c with only a
     * present, the recursive call makes b, then c is made here.
     */
    public static boolean createOrExistsDir(File file, int filePermission) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isDirectory();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            createOrExistsDir(parent, filePermission);
            // By this point the recursion has normally created the parent, so this call returns
            // true without creating anything; a failure is only logged, and creating the target is
            // still tried.
            if (!mkdirIfAbsent(parent, filePermission)) {
                CloudLog.error(TAG, "createOrExistsDir mkdir fail " + parent.getAbsolutePath());
            }
        }
        return mkdirIfAbsent(file, filePermission);
    }

    /**
     * True if the path is an existing regular file or was just created; an existing directory
     * gives false. The result of creating the parent is ignored; if the parent is still missing,
     * createNewFile throws, and createFileIfAbsent turns that into false.
     */
    public static boolean createOrExistsFile(File file, int filePermission) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        createOrExistsDir(parent, filePermission);
        return createFileIfAbsent(file, filePermission);
    }

    /**
     * With FUSE off every file counts as accessible; with it on, a null file does not, and a file
     * must be both readable and writable.
     */
    public static boolean canAccessWithFuse(File file) {
        return !fuseEnabled || (file != null && file.canRead() && file.canWrite());
    }

    /**
     * @param permissionUid 应用程序的uid
     * @param filePath 文件的路径
     * @return 文件权限是否修改成功 true成功
     */
    public static boolean applyFilePermission(String filePath, int permissionUid) {
        // With FUSE off nothing is changed and true is returned, so callers see the same result
        // whether work was skipped or done.
        if (!fuseEnabled) {
            return true;
        }
        // A null or empty path, or a path that does not exist, gives false without calling the
        // proxy.
        if (TextUtils.isEmpty(filePath)) {
            CloudLog.debug(TAG, "setFilePermission filePath is empty ");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            CloudLog.debug(TAG, "setFilePermission file no exists " + filePath);
            return false;
        }

        // 1528 (02770): mode (rwxrws---)
        // 1078: gid
        boolean succeed = AppDataManagerProxy.instance.setFilePermission(filePath, 1528,
            permissionUid, 1078);
        CloudLog.debug(TAG, "setFilePermission filePath = " + filePath + " succeed = " + succeed);
        return succeed;
    }

    /**
     * Any exception from the property lookup is logged and treated as FUSE off, so class loading
     * still succeeds.
     */
    private static boolean readFuseEnabled() {
        try {
            return ActivityManagerProxy.instance.getSystemPropertyBoolean("persist.sys.fuse.enabled", false);
        } catch (Exception e) {
            CloudLog.error(TAG, e.toString());
            return false;
        }
    }

    /**
     * Makes only the last level, so the parent must already exist. Permissions are applied whether
     * or not mkdir succeeded; the return value reflects only mkdir, and any existing path returns
     * true.
     */
    public static boolean mkdirIfAbsent(File dir, int filePermission) {
        if (dir == null) {
            return false;
        }
        boolean res = true;
        if (!dir.exists()) {
            res = dir.mkdir();
            applyFilePermission(dir.getAbsolutePath(), filePermission);
        }
        return res;
    }

    /**
     * An existing path counts as success only if it is a regular file. An IOException leaves the
     * result false and skips the permission step. If createNewFile returns false because the file
     * appeared meanwhile, permissions are still applied.
     */
    public static boolean createFileIfAbsent(File file, int filePermission) {
        if (file == null) {
            return false;
        }
        boolean res = false;
        if (!file.exists()) {
            try {
                res = file.createNewFile();
                applyFilePermission(file.getAbsolutePath(), filePermission);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (file.isFile()) {
            res = true;
        }
        return res;
    }

    /**
     * Does not create the file. When the file is not accessible under FUSE, it looks up the uid of
     * packageName through the global context and uses it as owner. It returns the same File
     * whether or not the permission call worked.
     */
    public static File getFile(String filePath, String packageName) {
        File file = new File(filePath);
        if (!FuseUtils.canAccessWithFuse(file)) {
            applyFilePermission(file.getAbsolutePath(),
                ThirdAppInfoHelper.getPackageUid2(GlobalContext.getContext(), packageName));
        }
        return file;
    }
}
