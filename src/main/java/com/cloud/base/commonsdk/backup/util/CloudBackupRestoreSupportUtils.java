/*
 * Answers capability questions for backup features. It checks whether the app-data service can
 * report file modification times for incremental backup, whether full backup is switched on for
 * the current user, and whether the device meets the platform and installed-package requirements
 * for full backup. The incremental answer is probed once through the app-data proxy and cached in
 * a shared static field, so later calls return the cached result for any package name.
 */
package com.cloud.base.commonsdk.backup.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.WorkerThread;

import app.context.GlobalContext;
import utils.CloudLog;
import app.proxy.AppDataManagerProxy;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.SystemUserHelper;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.pure.thirdapp.AppDataFileListResult;
import status.StatusPrefUtils;

import java.util.List;

public class CloudBackupRestoreSupportUtils {
    /**
     * Starts as UNKNOWN and is set to SUPPORT or NOT_SUPPORT by the first
     * isAppDataIncrementSupported call; because it is public and mutable, setting it back to
     * UNKNOWN makes the next call probe again.
     */
    public static SupportDataIncrement dataIncrementState = SupportDataIncrement.UNKNOWN;

    enum SupportDataIncrement {
        UNKNOWN, SUPPORT, NOT_SUPPORT
    }

    /**
     * Must run off the main thread because the first call queries the data service. The pkgName
     * only matters for that probe; for example, if probing package A fails, later calls for
     * package B also return false without a new query.
     */
    @WorkerThread
    public static boolean isAppDataIncrementSupported(String pkgName) {
        if (dataIncrementState == SupportDataIncrement.UNKNOWN) {
            AppDataManagerProxy proxy = AppDataManagerProxy.INSTANCE;
            proxy.checkNewDataService();
            AppDataFileListResult result = proxy.getAppDataFileListContainLastModified(GlobalContext.getContext(), ThirdAppConstants.resolvePath(pkgName));
            CloudLog.warn("SupportUtils", "getAppDataFileListContainLastModified result:" +result);
            // A failed query and an empty or null file list both count as no support, and each
            // caches NOT_SUPPORT before returning.
            if (!result.success) {
                CloudLog.warn("SupportUtils", "getAppDataFileListContainLastModified getAppDataFileList not success,errorMsg:" + result.errorMsg);
                dataIncrementState = SupportDataIncrement.NOT_SUPPORT;
                return false;
            }
            List fileList = result.fileWrapperCompatList;
            if (fileList == null || fileList.isEmpty()) {
                CloudLog.warn("SupportUtils", "appDataServiceCanGetModifiedTime getAppDataFileList is empty!");
                dataIncrementState = SupportDataIncrement.NOT_SUPPORT;
                return false;
            }
            CloudLog.warn("SupportUtils", "appDataServiceCanGetModifiedTime fws = " + fileList.toString());
            // Any non-empty list counts as support; the entries themselves are only logged.
            dataIncrementState = SupportDataIncrement.SUPPORT;
            return true;
        }
        // The cache is already settled here, so only a cached SUPPORT yields true.
        if (dataIncrementState != SupportDataIncrement.SUPPORT) {
            return false;
        }
        return true;
    }

    public static boolean isFullBackupSupported() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.debug("SupportUtils", "isFullBackupSupported false by context null");
            return false;
        }
        
        // 功能开关是否打开
        boolean featureSwitch = StatusPrefUtils.getBoolean(context, "key_backup_id_backup_enabled");
        // 当前用户是否是0号用户
        boolean isMainUser = SystemUserHelper.isSystemUser(context);
        if (featureSwitch && isMainUser) {
            return true;
        }

        BackupRestoreLog.debug("SupportUtils", "isFullBackupSupported false - featureSwitch: " + featureSwitch + ", isMainUser: " + isMainUser);
        return false;
    }

    /**
     * Checks device prerequisites, independent of isFullBackupSupported. Android R (API 30) or
     * later is checked first, so on older systems the package lookup is skipped.
     */
    public static boolean isFullBackupAvailable() {
        return isAndroidVersionSupported() && isWxInstalled();
    }

    private static boolean isAndroidVersionSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            CloudLog.debug("SupportUtils", "isFullBackupSupported android version low");
            return false;
        }

        return true;
    }

    private static boolean isWxInstalled() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            CloudLog.error("SupportUtils", "isWxInstalled false by context null");
            return false;
        }
        // A null context was already ruled out above, so a false result here reflects only the
        // lookup of com.tencent.mm.
        boolean installed = ThirdAppInfoHelper.isPackageInstalled(context, "com.tencent.mm");

        CloudLog.info("SupportUtils", "isWxInstalled : " + installed);

        return installed;
    }
}
