/*
 * Wipes local backup and restore state: cache directories, status and module records, per-module
 * metadata, the system app engine and in-progress file transfers. clearBackupRestoreCache is the
 * shared full wipe. clearForLoginOut clears the third-party app cache directory, runs the full
 * wipe, and then also removes third-party backup database files, stored database info and the
 * no-server-space time.
 */
package com.heytap.cloud.backuprestore.helper

import app.context.GlobalContext
import app.metadata.RepositoryProvider
import backup.files.ThirdAppCacheManager
import backup.util.BackupFileUtils
import aldator.module.AldaTorProvider
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupDbFiles
import com.cloud.base.commonsdk.backup.util.BackupDbInfoManager
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.db.SyncStatusRepository
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.server.config.module.backup.bean.category.SupportType
import java.io.File

/**
 * Description: 数据清理辅助类
 *
 */
object DataClearHelper {
    private val TAG = "DataClearHelper"

    /**
     * Resolves to full_backup under the app's files directory, creates it if it is missing, and
     * ends with a separator so callers can append file names.
     */
    private fun getFullBackupDir(): String {
        var path = GlobalContext.get().filesDir.absolutePath ?: ""
        val file = File(path, "full_backup")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + File.separator
    }

    /**
     * 取消文件传输
     */
    private fun cancelFileTransfers() {
        // Every transfer module except LOGO has both its repository and its data source cancelled,
        // one module after another.
        AldaTorModule.values().filter {
            // 过滤掉LOGO模块
            it != AldaTorModule.LOGO
        }.forEach {
            BackupRestoreLog.d(TAG, "cancelFileTrans aldatorModule=${it.moduleName}")
            AldaTorProvider.createAldaTorRepository(it).cancel()
            AldaTorProvider.createAldaTorDataSource(it).cancel()
            BackupRestoreLog.d(TAG, "cancelFileTrans aldatorModule=${it.moduleName} finish")
        }
        BackupRestoreLog.d(TAG, "cancelFileTrans clear sync cache finish")
    }

    /**
     * A null ModuleObj counts as supported; otherwise only the ALL and BACKUP support types
     * qualify.
     */
    private fun isBackupSupported(moduleObj: ModuleObj?): Boolean {
        // null 视为支持
        return moduleObj == null || 
                moduleObj.supportType == SupportType.ALL.type || 
                moduleObj.supportType == SupportType.BACKUP.type
    }

    /**
     * 清理缓存目录
     */
    private fun clearDownloadCache() {
        BackupRestoreLog.w(TAG, "clearDownloadCache")
        // Only the full_backup deletion is wrapped in try; an exception from any later step in
        // this method propagates to the caller.
        try {
            FileUtil.deleteAllFilesInDir(getFullBackupDir())
        } catch (e: Exception) {
            BackupRestoreLog.e(TAG, "clearDownloadCache error: ${e.message}")
        }
        // Each system app path getter may return null, and a null path is skipped.
        BackupFileUtils.getSystemAppBackupPath(GlobalContext.get())?.let {
            FileUtil.deleteDirectoryByPath(it)
        }
        BackupFileUtils.getSystemAppBackupZipPath(GlobalContext.get())?.let {
            FileUtil.deleteDirectoryByPath(it)
        }
        BackupFileUtils.getSystemAppDownloadPath(GlobalContext.get())?.let {
            FileUtil.deleteDirectoryByPath(it)
        }
        BackupFileUtils.getSystemAppRestorePath(GlobalContext.get())?.let {
            FileUtil.deleteDirectoryByPath(it)
        }
        ThirdAppCacheManager.clearAll()
        FileUtil.deleteAllFilesInDir(FileUtil.tempDirPath)
    }

    /**
     * 清理备份恢复相关缓存
     */
    fun clearBackupRestoreCache() {
        // 清空缓存目录文件
        BackupRestoreLog.d(TAG, "clearBackupRestoreCache")
        clearDownloadCache()
        // Records are cleared after the files. The metadata loop then covers every module of every
        // supported option.
        SyncStatusRepository.clearRecords()
        ModuleRecordRepository.getInstance().clearRecords()
        // 清理各模块元数据
        val supportedModules = BackupOptMgr.getSupportedOptList().flatMap { it.moduleList }
        supportedModules.forEach { moduleInfo ->
            val result = RepositoryProvider.getRepository(moduleInfo.moduleType, moduleInfo.moduleId)
                ?.deleteAllByModule(moduleInfo.moduleId)
            BackupRestoreLog.d(TAG, "clean metadata module=${moduleInfo.moduleId}, count=${result}")
        }
        BREngineManager.reset()
        // Running transfers are cancelled last, after all stored state has been cleared.
        cancelFileTransfers()
    }

    /**
     * 登出清除相关的数据
     */
    fun clearForLoginOut() {
        BackupRestoreLog.d(TAG, "clearForLoginOut")

        ThirdAppCacheManager.clearCacheDir()
        clearBackupRestoreCache()

        // Backup database files are deleted only for third-party data modules whose configuration
        // supports backup, the same filter used when collecting cancelled space IDs.
        val modules = BackupOptMgr.getModuleIdsByTypeAndFilter(BackupRestoreType.THIRD_DATA.type) {
            isBackupSupported(it)
        }
        for (module in modules) {
            BackupDbFiles.deleteBackupFiles(module)
        }
        BackupDbInfoManager.clearBackupDbInfo()
        BackupSharePrefUtil.setNoServerSpaceTime(null)
    }
}
