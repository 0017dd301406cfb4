/*
 * Supplies module data for a ModuleRegistry. getUpdateModules rebuilds a list of subdirectory
 * paths on each call, from the pack caches and the system app backup, restore, zip and download
 * locations. markModuleUpdated files an error database report for a fixed module. That report is
 * made only when full backup is both supported and available and the Wx item is open. Neither
 * method keeps state between calls.
 */
package cloud.zenvevia.api;

import app.context.GlobalContext;
import app.contract.ModuleRegistry;
import utils.CloudLog;
import backup.util.BackupFileUtils;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools;
import com.heytap.cloud.backup.util.WxGuideHelper;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ErrorReportDbManager;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the local directories used by backup and restore under the single "cloud_zenvevia" key.
 */
public final class BackupPerformanceApiDelegate implements ModuleRegistry {
    @Override
    public Map<String, List<String>> getUpdateModules() {
        try {
            // Gathers every subdirectory path found; pack cache paths are scanned with 2 as the
            // second argument and system app paths with 1.
            List<String> dirs = new ArrayList<>();

            List<String> packCacheDirs = new ArrayList<>();
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.innerPackCache);
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.sdcardPackCache);
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.androidFullBackupDownload);
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.fullBackupDownload);
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.unpackCache);
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.untarCacheTemp);
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.androidUntarCacheTemp);
            packCacheDirs.add(ThirdAppConstants.PackCachePaths.apkRenameCache);

            for (String packCachePath : packCacheDirs) {
                List<String> packCacheDirList = FileUtil.getSubDirectoryPaths(packCachePath, 2);
                // A null listing is skipped, so the remaining paths are still added.
                if (packCacheDirList != null) {
                    dirs.addAll(packCacheDirList);
                }
            }

            List<String> systemDirs = new ArrayList<>();
            systemDirs.add(BackupFileUtils.INSTANCE.getSystemAppBackupPath(GlobalContext.getContext(), null));
            systemDirs.add(BackupFileUtils.INSTANCE.getSystemAppRestorePath(GlobalContext.getContext(), null));
            systemDirs.add(BackupFileUtils.INSTANCE.getSystemAppBackupZipPath(GlobalContext.getContext()));
            systemDirs.add(BackupFileUtils.INSTANCE.getSystemAppDownloadPath(GlobalContext.getContext()));
            String tempSysAppDownload = "restore" + File.separator + "tmp_sys_app_download";
            // getExternalFilesDir returns null when shared storage is unavailable, so
            // restore/tmp_sys_app_download under the external files directory is added only when
            // the platform provides it.
            File sysAppDownload = GlobalContext.getContext().getExternalFilesDir(tempSysAppDownload);
            if (sysAppDownload != null) {
                systemDirs.add(sysAppDownload.getAbsolutePath());
            }
            for (String systemPath : systemDirs) {
                List<String> systemDirList = FileUtil.getSubDirectoryPaths(systemPath, 1);
                if (systemDirList != null) {
                    dirs.addAll(systemDirList);
                }
            }

            // Paths found under more than one root are all kept, since dirs is a plain list.
            Map<String, List<String>> map = new HashMap<>();
            map.put("cloud_zenvevia", dirs);
            return map;
        } catch (Exception e) {
            CloudLog.error("BackupPerformanceApi", "getLocalSpaceTrackDirectories error: " + e.getMessage());
        }
        // Reached only after an exception, so callers get null rather than a partial map and must
        // handle it.
        return null;
    }


    @Override
    public void markModuleUpdated(String moduleName) {
        // All three checks must pass; otherwise the report is skipped without any log.
        if (CloudBackupRestoreSupportUtils.isFullBackupSupported() &&
            CloudBackupRestoreSupportUtils.isFullBackupAvailable() &&
            WxGuideHelper.INSTANCE.hasOpenWxItemBySync()) {
            BackupRestoreThirdDataModuleInfo moduleInfo = new BackupRestoreThirdDataModuleInfo();
            moduleInfo.setModule("com.tencent.mm");
            // The task id comes from the current main task record and the package id is left
            // empty, tying the report to that task.
            moduleInfo.setModuleTaskId(MainTaskRecordTools.getMainTaskId());
            moduleInfo.setPackageId("");
            ErrorReportDbManager.reportErrorDbOnce(moduleName, moduleInfo, null, false);
        }
    }
}
