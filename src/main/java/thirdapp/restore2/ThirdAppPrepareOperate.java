/*
 * Runs the prepare stage of a third-party app data restore for one package. It first wipes the
 * package's download and unpack cache folders. It then fetches the backup metadata through the
 * shared cache entry and, unless the package is flagged by isOldWechatBackupPackage, fetches
 * download info for it. The resultCode field is shared between the running prepare and the two
 * stop hooks. Each hook stores a cancel or pause code and stops the cache entry and the monitor's
 * DB checker. Once download info is back, prepareData returns a stored stop code instead of its
 * own result.
 */
package thirdapp.restore2;

import android.content.Context;

import androidx.annotation.NonNull;

import backup.callback.ModulePrepareListener;
import backup.prepare.ModulePrepareOperate;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CacheFactory;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataRestoreProcessMonitor;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;

import app.backup.thirdapp.ThirdAppDownloadInfoManager;
import app.backup.thirdapp.ThirdBackupRestoreTrackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方应用数据恢复准备操作
 */
public class ThirdAppPrepareOperate extends ModulePrepareOperate {

    /**
     * Starts as success. The stop hooks overwrite it with a cancel or pause code, and prepareData
     * overwrites it with the download-info result.
     */
    private BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();

    private final String logTag = "ThirdAppDataRestorePrepareDataOperate";

    private final String pkgName;

    private final ThirdDataRestoreProcessMonitor monitor;

    /**
     * 第三方应用数据恢复准备操作
     *
     * @param context       context
     * @param taskName      任务名
     * @param moduleInfoLit 任务列表
     * @param monitor {@link ThirdDataRestoreProcessMonitor}
     */
    public ThirdAppPrepareOperate(@NonNull Context context, @NonNull String taskName,
                                  @NonNull List<BackupRestoreModuleInfo> moduleInfoLit, ThirdDataRestoreProcessMonitor monitor) {
        super(context, taskName, moduleInfoLit);
        this.monitor = monitor;
        BackupRestoreModuleInfo moduleInfo = getModuleInfo();
        // The cast means this operate only accepts third-party data module info; any other type
        // fails here with a ClassCastException.
        pkgName = ((BackupRestoreThirdDataModuleInfo) moduleInfo).getPkgName();
    }


    /**
     * ThirdAppRestoreTask.onCancel calls this. It stores the cancel code, stops the cache entry
     * and stops the monitor's DB checker. The monitor may be null here.
     */
    @Override
    public void onPrepareStart() {
        BackupRestoreLog.debug(logTag, "cancelPrepare");
        resultCode = BackupRestoreCode.CREATOR.returnByCancel();
        CacheFactory.INSTANCE.createCacheEntry().cancel();
        if (monitor != null) {
            monitor.getDbChecker().stop();
        }
    }

    @Override
    public BackupRestoreCode doPrepare(@NonNull String pkgId, @NonNull ModulePrepareListener callback) {
        BackupRestoreModuleInfo moduleInfo3 = getModuleInfo();
        BackupRestoreLog.debug(logTag, pkgName + " prepareInner start");
        BackupRestoreCode backupRestoreCode = prepareData(moduleInfo3);
        BackupRestoreLog.debug(logTag, pkgName + " prepareInner end resultCode=" + backupRestoreCode);
        return backupRestoreCode;
    }

    /**
     * ThirdAppRestoreTask.onPause calls this. It works like onPrepareStart but stores the pause
     * code and stops the DB checker too.
     */
    @Override
    public void cleanup() {
        BackupRestoreLog.debug(logTag, "pausePrepare");
        resultCode = BackupRestoreCode.CREATOR.returnByPause();
        CacheFactory.INSTANCE.createCacheEntry().cancel();
        if (monitor != null) {
            monitor.getDbChecker().stop();
        }
    }

    /**
     * 准备恢复数据
     *
     * @param moduleInfo 备份信息
     * @return 最终状态码
     */
    private BackupRestoreCode prepareData(BackupRestoreModuleInfo moduleInfo) {
        //1. 先清空所有缓存文件
        FileUtil.deleteDirectoryByPath(
                ThirdAppConstants.PackCachePaths.fullBackupDownloadFile(getModuleInfo().getModule(), pkgName)
        );
        // Both cache folders are cleared first, so files left by an earlier attempt for this
        // package cannot mix with the fresh download or unpack.
        FileUtil.deleteDirectoryByPath(
                ThirdAppConstants.PackCachePaths.unpackPath(getModuleInfo().getModule(), pkgName)
        );
        BackupRestoreLog.debug(logTag, pkgName + " fetch meta data");
        //2  批量获取所有备份数据的元数据
        BackupRestoreCode code = CacheFactory.INSTANCE
                .createCacheEntry()
                .fetch(moduleInfo.getModule(), moduleInfo.getPackageId(), BackupRestoreType.THIRD_DATA.getType(), true)
                .getErrorCode();


        BackupRestoreLog.debug(logTag, pkgName + " fetch meta data result=" + code);
        // A metadata failure is reported to tracking and ends preparation at once: no download
        // info is fetched and the monitor is not told.
        if (code != BackupRestoreCode.CREATOR.success()) {
            ThirdBackupRestoreTrackUtil.reportDataRestoreLoadMetaError((BackupRestoreThirdDataModuleInfo) moduleInfo, code);
            return code;
        }
        // Packages flagged by isOldWechatBackupPackage stop after metadata with the success code.
        // They skip both the download-info fetch and the monitor's prepare-end check.
        if (((BackupRestoreThirdDataModuleInfo) getModuleInfo()).isOldWechatBackupPackage()) {
            return code;
        }

        //3 批量获取下载链接
        BackupRestoreLog.debug(logTag, pkgName + " get apk download info start");
        // Download info is requested for exactly one data id, which is the package name itself.
        List<String> dataIdList = new ArrayList<>();
        dataIdList.add(pkgName);
        code = new ThirdAppDownloadInfoManager(moduleInfo.getModule(), moduleInfo.getPackageId(), true,
                dataIdList, moduleInfo.getModuleConfig().getModuleType()).getDownloadInfo();
        BackupRestoreLog.debug(logTag, pkgName + " get apk download info result=" + code);
        // A download-info failure is reported but does not return early. It still becomes the
        // result below unless a stop code was stored.
        if (code != BackupRestoreCode.CREATOR.success()) {
            ThirdBackupRestoreTrackUtil.reportDataRestoreDownloadInfoError((BackupRestoreThirdDataModuleInfo) moduleInfo, code);
        }
        // A stop code stored meanwhile by onPrepareStart or cleanup replaces the fetched code, and
        // the monitor is then not told that prepare ended.
        if (resultCode.isStopCode()) {
            BackupRestoreLog.debug(logTag, pkgName + " prepare inner stop");
            return resultCode;
        }
        resultCode = code;

        // 通知监控准备阶段结束
        if (monitor != null) {
            monitor.checkPrepareEnd(moduleInfo);
        }
        return resultCode;
    }
}
