/*
 * Runs one system-app module's backup preparation through the BR engine and turns each plugin's
 * output folder into a zip. The zip's size, MD5, path and time are written back to the module's
 * SystemAppBean rows. doPrepare builds the plugin and metadata lists from the module config,
 * stores the rows, starts a Processor and blocks on a latch. Engine callbacks update the rows and
 * the per-module SystemAppPluginListener state; the final callback zips the folders, writes the
 * counts into moduleInfo and releases the latch. onPrepareStart and cleanup go through
 * stopPreparing, which records a cancel or pause code under lock and cancels the processor, so
 * doPrepare either returns that code before starting or the final callback returns it instead of
 * zipping.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import utils.CloudLog

import backup.prepare.ModulePrepareOperate
import backup.callback.ModulePrepareListener
import backup.util.BackupFileUtils
import backup.util.SystemAppZipUtil

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.FileSyncStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.heytap.cloud.backuprestore.module.systemapp.brengine.PluginKeepAliveManager
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloud.server.config.module.backup.bean.category.BrPluginObj
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.oplus.brengine.common.BREngineConfig
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.core.BRListener
import com.oplus.brengine.core.Processor

import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * 使用br引擎准备系统应用的备份数据，并将各插件的备份目录压缩为zip文件
 */
@SuppressLint("LogConditionalDetector")
class SystemAppBackupPrepareBrOperate(context: Context, taskName: String, list: List<BackupRestoreModuleInfo>) :
    ModulePrepareOperate(context, taskName, list) {
    /**
     * Engine instance for the running prepare. doPrepare sets it under lock and stopPreparing
     * clears it, so a stop after the start cancels it and a stop before the start finds nothing to
     * cancel.
     */
    private var processor: Processor? = null
    private val logTag3 = "SystemAppBackupPrepareBrOperate.$taskName"
    /**
     * Stays success until stopPreparing stores a cancel or pause code. doPrepare checks it before
     * starting the engine, and the final engine callback returns it instead of zipping.
     */
    private var prepareErrorCode = BackupRestoreCode.success()

    /*
     * 准备与取消\暂停可能在不同线程中调用，prepareErrorCode\processor 可能会同时被访问
     */
    private val lock = Any()

    /**
     * br引擎的备份根目录，以任务名和时间戳区分
     */
    val sysAppCacheDir: String? by lazy {
        // Computed once, on the first read, which is the log call at the start of doPrepare. Every
        // later use in the same instance therefore sees the same timestamped folder. A null or
        // empty result makes doPrepare return sysAppBrPathEmpty.
        BackupFileUtils.getSystemAppBackupPath(context, taskName + "-" + System.currentTimeMillis())
    }

    /**
     * module->该模块的插件监听
     */
    private val moduleBrOperates = mutableMapOf<String, SystemAppPluginListener>()
    /**
     * Module configs of the current prepare; doPrepare clears it at the start. containsBrPlugin
     * accepts a plugin id only if it is a top-level BR plugin id of one of these configs.
     */
    private val moduleConfigs: MutableList<ModuleObj> = mutableListOf()

    /**
     * PID(子项)->PID(父项) br子项ID所属父项map<PID,PID>
     */
    private val childToParentPluginIds = mutableMapOf<String, String>()

    override val logTag: String get() {
        return logTag3
    }

    /**
     * 有父项或是主插件时，查找父项中存储的路径，找不到时在缓存目录中查找
     */
    private fun translateFoldPath(pluginId: String, brFoldPath: String): String? {
        // A plugin with no recorded parent that is not a primary plugin keeps the engine's folder
        // unchanged. All others resolve to the folder stored for their parent, or to a search
        // under sysAppCacheDir.
        val parentId = childToParentPluginIds[pluginId]
        if (parentId == null || parentId.isEmpty()) {
            if (!BREngineManager.isPrimaryPlugin(pluginId)) {
                return brFoldPath
            }
        }
        // The parent's folder is looked up in every module's listener, not only the child's own.
        // For a primary plugin without a parent, parentId is null and this loop finds nothing.
        // Example: child 1002 with parent 1001, whose stored folder is appA, yields appA, so it is
        // zipped together with its parent.
        var parentFoldPath: String? = null
        for (entry in moduleBrOperates.entries) {
            val systemAppPluginListener = entry.value
            if (parentId != null && systemAppPluginListener.getBackupFolders().containsKey(parentId)) {
                parentFoldPath = systemAppPluginListener.getBackupFolders()[parentId]
                break
            }
        }
        // An empty stored parent folder also falls back to the directory search with the plugin's
        // own folder name; setBackupFolder stores an empty string when the engine gave no folder.
        if (parentFoldPath == null || parentFoldPath.isEmpty()) {
            return findPluginFold(sysAppCacheDir, brFoldPath)
        }
        return parentFoldPath
    }

    /**
     * 在根目录及其下一级目录中查找插件目录，返回根目录下对应的目录名
     */
    private fun findPluginFold(rootDirStr: String?, brFoldPath: String?): String? {
        // The returned name is always a direct child of the root, because zipPluginFolds joins it
        // to sysAppCacheDir. A match one level down returns the enclosing directory, so the whole
        // directory is zipped. Example: a root containing x/1001 with brFoldPath 1001 returns x.
        if (rootDirStr == null || rootDirStr.isEmpty()) return null // 根目录不存在
        if (brFoldPath == null || brFoldPath.isEmpty()) return null // 没有可备份的文件目录
        val parent = File(rootDirStr)
        if (parent.isFile) {
            return null // 根目录是文件
        }
        val children = parent.listFiles()
        if (children == null || children.isEmpty()) {
            return null // 根目录下没有文件
        }
        // 先看brFoldPath是否在根目录下
        for (child in children) {
            if (child.name == brFoldPath) { // 在根目录下可以找到
                return brFoldPath
            }
        }
        // 如果不在根目录下，看看是否在下一级目录中
        for (child in children) {
            val parentChildren = child.listFiles()
            if (parentChildren == null || parentChildren.isEmpty()) {
                continue
            }
            for (parentChild in parentChildren) {
                if (parentChild.name == brFoldPath) { // 在下一级目录中可以找到
                    return child.name
                }
            }
        }
        return null
    }

    /**
     * 根据插件id查找所属模块的监听
     */
    private fun findModuleByPluginId(pluginId: String): SystemAppPluginListener? {
        // Linear search over all module listeners; the first whose isCompleted accepts the id is
        // returned. initPluginAndMetaList calls markCompleted on a module's listener for each
        // engine plugin of that module, which lets this map an engine plugin back to its module.
        // An unknown id gives null, and the callers then do nothing.
        for (entry in moduleBrOperates.entries) {
            val systemAppPluginListener = entry.value
            if (systemAppPluginListener.isCompleted(pluginId)) {
                return systemAppPluginListener
            }
        }
        return null
    }

    /**
     * 计算结果，总结
     */
    private fun summarizePrepareResult(allItemList: List<SystemAppBean>): BackupRestoreCode {
        // Every bean adds its itemCount to the total. A bean with DEFAULT status also adds one to
        // successCount and its fileSize to the size; any other bean adds its itemCount to the fail
        // count. Example: A with 3 items, DEFAULT, 100 bytes and B with 2 items, failed, give
        // successCount 1, totalItemCount 5, size 100, failItemCount 2.
        var successCount = 0
        var totalItemCount = 0
        var moduleTotalSize: Long = 0
        var moduleFailItemCount = 0
        for (bean in allItemList) {
            totalItemCount += bean.itemCount
            if (bean.syncStatus == FileSyncStatus.DEFAULT.status) {
                successCount++
                moduleTotalSize += bean.fileSize
            } else {
                moduleFailItemCount += bean.itemCount
            }
        }
        // Overwrites the module totals with these counts; beans removed by zipPluginFolds no
        // longer take part.
        moduleInfo.totalSize = moduleTotalSize
        moduleInfo.metaDataCount = successCount.toLong()
        moduleInfo.itemCount = totalItemCount.toLong()
        moduleInfo.failItemCount = moduleFailItemCount
        // The module's result code is its listener's wallpaper error code, so failed beans alone
        // do not change it. Without a listener the result is success.
        val systemAppPluginListener = moduleBrOperates[moduleInfo.module]
        val resultCode: BackupRestoreCode =
            systemAppPluginListener?.getWallpaperErrorCode() ?: BackupRestoreCode.success()
        BackupRestoreLog.d(
            logTag,
            "prepareData on end...onComplete..module=" + moduleInfo.module + ",successCount=" + successCount + ",totalItemCount=" + totalItemCount + ",moduleFailItemCount=" + moduleFailItemCount + ",module code=" + resultCode.errorCode
        )
        return resultCode
    }

    /**
     * br plugin异常时 通知异常并更新状态
     */
    private fun onPluginError(
        plugin: PluginInfo,
        result: Bundle?,
        error: Throwable?,
        allItemList: MutableList<SystemAppBean>
    ) {
        // Acts only if the plugin maps to a module listener. The bean update needs a bean of that
        // module with this plugin id, which exists only for top-level config ids. Such a bean is
        // marked PREPARE_FAIL with sub error -1 and the exception message, persisted, then skipped
        // by zipPluginFolds and counted as failed in the summary.
        val pluginId = plugin.uniqueId
        val systemAppPluginListener = findModuleByPluginId(pluginId)
        if (systemAppPluginListener != null) {
            systemAppPluginListener.onPluginError(plugin, result, error)
            val bean = findSystemAppBean(allItemList, systemAppPluginListener.moduleName_internal, pluginId)
            if (bean != null) {
                bean.syncStatus = FileSyncStatus.PREPARE_FAIL.status
                val subError: BackupRestoreCode.SubError = BackupRestoreCode.SubError(
                    -1,
                    error?.message,
                    BackupRestoreCode.SubErrorTypeBizType.BACKUP_RESTORE_SDK.bizType
                )
                bean.backupRestoreCode = BackupRestoreCode.copyWithSubError(
                    BackupRestoreCode.brPluginPrepareFail(),
                    subError
                )
                SystemAppRepository.update(bean)
            }
        }
    }

    /**
     * br插件进度回调，此时只拿到最大进度
     */
    private fun onPluginProgress(
        plugin: PluginInfo,
        data: BRListener.PluginProgressData,
        allItemList: MutableList<SystemAppBean>,
        callBack: ModulePrepareListener
    ) {
        // A non-positive maxCount is only reported as a dev track event. Processing continues and
        // still copies that count into the bean.
        if (data.maxCount <= 0) {
            BackupRestoreDevTrack.trackLog(
                logTag,
                BackupRestoreDevTrack.Type.BR_RETURN_MAX_COUNT_ERROR,
                null,
                "br plugin " + plugin.uniqueId + " on progress return max count = " + data.maxCount
            )
        }
        val pluginId = plugin.uniqueId
        val systemAppPluginListener = findModuleByPluginId(pluginId)
        if (systemAppPluginListener != null) {
            // The listener gets the progress first, so getTotalProgress and getTotalWeight below
            // already include this update.
            systemAppPluginListener.unload(plugin, data)
            val item = findSystemAppBean(
                allItemList,
                systemAppPluginListener.moduleName_internal, pluginId
            )
            // 进度更新后数量与db里的值不一致时，修改db里的值
            if (item != null && item.itemCount != data.maxCount) {
                BackupRestoreLog.w(
                    logTag,
                    "prepareData onPluginProgressChange id: $pluginId, data: $data"
                )
                // The stored row follows the engine's latest maxCount, and that becomes the bean's
                // itemCount in the summary.
                item.itemCount = data.maxCount
                SystemAppRepository.update(item)
            }

            // 更新模块进度，需要时通知上层
            val module = findBackupRestoreModuleInfo(systemAppPluginListener.moduleName_internal)
            if (module != null) {
                // Module itemCount and successItemCount take the listener's aggregate progress and
                // weight, not bean counts. The callback receives the module only when
                // shouldReportProgress returns true.
                module.itemCount = systemAppPluginListener.getTotalProgress().toLong()
                module.successItemCount = systemAppPluginListener.getTotalWeight().toLong()
                if (systemAppPluginListener.shouldReportProgress()) {
                    callBack.onPrepareCancel(module)
                }
            }
        }
    }

    /**
     * 插件执行结束回调
     */
    private fun onPluginEnd(
        allItemList: MutableList<SystemAppBean>,
        plugin: PluginInfo,
        systemAppPluginListener: SystemAppPluginListener,
        data: BRListener.PluginEndData
    ) {
        val pluginId = plugin.uniqueId
        // Result 1 means success. Any other value fails the plugin's bean, with the engine result
        // as the sub error code.
        val isSuccess = data.result == 1
        // Only top-level configured plugin ids continue. Child plugins stop here, so this method
        // stores no folder for them.
        if (!containsBrPlugin(pluginId)) {
            return
        }
        val moduleName = systemAppPluginListener.moduleName_internal
        BackupRestoreLog.d(
            logTag, "handleOnPluginEnd id: " + pluginId + ", " +
                    "result=" + data.result + ", module: " + moduleName + ", success: " + isSuccess + ", " +
                    "path=" + plugin.backupRestoreFolder
        )
        if (!isSuccess) {
            val item = findSystemAppBean(allItemList, moduleName, pluginId)
            if (item != null) {
                val subError: BackupRestoreCode.SubError = BackupRestoreCode.SubError(
                    data.result,
                    pluginId + " prepare fail",
                    BackupRestoreCode.SubErrorTypeBizType.BACKUP_RESTORE_SDK.bizType
                )
                item.backupRestoreCode = BackupRestoreCode.copyWithSubError(
                    BackupRestoreCode.brPluginPrepareFail(),
                    subError
                )
                item.syncStatus = FileSyncStatus.PREPARE_FAIL.status
                SystemAppRepository.update(item)
            }
            // A failure returns before setBackupFolder, so the plugin has no folder in the
            // listener and zipPluginFolds would skip it even without the fail status.
            return
        }
        val brPluginName = plugin.uniqueId
        val foldPath = plugin.backupRestoreFolder
        // Stores the engine's folder, or an empty string if none, under the plugin id.
        // zipPluginFolds and translateFoldPath read it from here after all plugins end.
        systemAppPluginListener.setBackupFolder(brPluginName, foldPath ?: "")
        if (data.maxCount <= 0) {
            BackupRestoreDevTrack.trackLog(
                logTag,
                BackupRestoreDevTrack.Type.BR_RETURN_MAX_COUNT_ERROR,
                null,
                "br plugin " + plugin.uniqueId + " on end return max count = " + data.maxCount
            )
        }
        // 任务执行回调 最大数更新后 修改数据库
        val item = findSystemAppBean(allItemList, moduleName, pluginId)
        // Module counts are refreshed only when the bean's count changed.
        if (item != null && item.itemCount != data.maxCount) {
            item.itemCount = data.maxCount
            val module = findBackupRestoreModuleInfo(systemAppPluginListener.moduleName_internal)
            if (module != null) {
                module.itemCount = systemAppPluginListener.getTotalProgress().toLong()
                module.successItemCount = systemAppPluginListener.getTotalWeight().toLong()
            }
            SystemAppRepository.update(item)
        }
    }

    /**
     * 压缩成ZIP文件，更新到META文件
     * @param allItemList
     * 在zip成功后更新元数据
     * 将FileMd5、FileSize、ModifyTime、FilePath更新到已经有的子data中
     */
    private fun zipPluginFolds(allItemList: MutableList<SystemAppBean>) {
        // Keyed by the translated folder, in insertion order. The first bean that zips a folder
        // becomes the metadata source for later beans that resolve to the same folder, so one
        // folder yields one zip.
        val pathZipPathMap: MutableMap<String, SystemAppBean> = LinkedHashMap()
        // Beans whose folder is missing or empty. They are deleted from the repository and from
        // the list after the loop, so they are neither reported as prepared nor counted in the
        // summary.
        val failList = mutableListOf<SystemAppBean>()
        for (data in allItemList) {
            // 外部已经失败则不在处理
            if (data.syncStatus == FileSyncStatus.PREPARE_FAIL.status) {
                BackupRestoreLog.d(
                    logTag,
                    "handlePluginFoldToZipFile module=" + data.subModule + ",pluginId=" + data.itemId + " prepare fail..."
                )
                continue
            }
            val moduleName = data.subModule
            val id = data.itemId
            val listener = moduleBrOperates[moduleName]
            val modulePluginFoldMap = listener?.getBackupFolders()
            // Beans without a stored folder are skipped; they keep their status and stay in the
            // list.
            if (modulePluginFoldMap == null || modulePluginFoldMap.isEmpty()) {
                BackupRestoreLog.d(
                    logTag,
                    "handlePluginFoldToZipFile module=" + data.subModule + ",pluginId=" + data.itemId + " modulePluginFoldMap is empty..."
                )
                continue
            }
            //获取br引擎返回的待备份插件地址
            val brFoldPath = modulePluginFoldMap[data.itemId]
            if (brFoldPath == null || brFoldPath.isEmpty()) {
                BackupRestoreLog.d(
                    logTag,
                    "handlePluginFoldToZipFile pluginId=" + data.itemId + " plugin fold =" + brFoldPath + "...is invalid"
                )
                continue
            }

            //文件搜索地址 用translateFoldPath的结果与sysAppCacheDir拼接
            val translateFoldPath = translateFoldPath(data.itemId, brFoldPath)
            BackupRestoreLog.d(
                logTag,
                "handlePluginFoldToZipFile success id=" + data.itemId + ", br return fold=" + brFoldPath + ", trans fold path=" + translateFoldPath
            )

            // Example: cache dir /c/task-1 and translated folder appA give /c/task-1/appA. The
            // path is built before the null check but only used once translateFoldPath is known to
            // be non-empty.
            val realPluginPath = sysAppCacheDir + File.separator + translateFoldPath

            // path无效则跳过
            if (translateFoldPath.isNullOrEmpty() || !BackupFileUtils.isFileNonEmpty(realPluginPath)) {
                BackupRestoreLog.d(
                    logTag,
                    "handlePluginFoldToZipFile..pluginId =" + id + ", pluginFold not exists..."
                )
                // 没有对应文件，直接移除 防止没有文件却上报成功
                failList.add(data)
                continue
            }

            //压缩成zip文件
            if (pathZipPathMap.containsKey(translateFoldPath)) {
                // 相同文件夹已经有了压缩包
                val zipData = pathZipPathMap[translateFoldPath]
                // Shared zip: this bean takes the first bean's path, size and MD5, and a modify
                // time read from that same file.
                if (zipData != null) {
                    // 更新元数据 -- 使用相同目录的压缩包
                    data.filePath = zipData.filePath
                    data.modifyTime = File(zipData.filePath).lastModified()
                    data.fileSize = zipData.fileSize // 文件大小
                    data.fileMD5 = zipData.fileMD5
                    val ret = SystemAppRepository.update(data) // 更新元数据
                    BackupRestoreLog.w(
                        logTag,
                        "handlePluginFoldToZipFile pluginId=" + data.itemId + " plugin fold =" + brFoldPath + "...already zip by " + zipData.itemId + ",update db zip result=" + ret
                    )
                }
            } else {
                // Zips the resolved plugin folder, passing the same folder with a trailing
                // separator as the compress root; see zipPlugin for the target path.
                val zipPath =
                    zipPlugin(realPluginPath, translateFoldPath, sysAppCacheDir + File.separator + translateFoldPath + File.separator, taskName)
                BackupRestoreLog.i(
                    logTag,
                    "handleBrFoldToZipFile module=" + moduleName + ", id=" + id + ", cacheFilePath=" + realPluginPath + ",zip path=" + zipPath
                )
                // 检查压缩文件是否存在
                if (zipPath == null || !BackupFileUtils.isFileExist(zipPath)) {
                    val errorMsg =
                        "handleBrFoldToZipFile module=" + moduleName + ", id=" + id + ", zip file not exist...path=" + zipPath
                    BackupRestoreLog.e(
                        logTag,
                        "handleBrFoldToZipFile module=" + moduleName + ", id=" + id + ", zip file not exist...path=" + zipPath
                    )
                    // On a zip failure the bean is marked PREPARE_FAIL and stays in the list,
                    // where the summary counts it as failed. It is not added to pathZipPathMap, so
                    // a later bean with the same folder tries to zip again.
                    data.backupRestoreCode = BackupRestoreCode.copyWithMsgAndSubError(
                        BackupRestoreCode.brPluginZipFileNotExist(),
                        errorMsg,
                        null
                    )
                    data.syncStatus = FileSyncStatus.PREPARE_FAIL.status
                    continue
                }
                // Registered only after a successful zip, so only existing zips are shared.
                pathZipPathMap[translateFoldPath] = data

                // 更新元数据
                val zipFile = File(zipPath)
                data.fileSize = zipFile.length() // 文件大小
                data.filePath = zipPath // 文件路径
                data.modifyTime = File(zipPath).lastModified() // 文件修改时间
                // MD5 of the whole zip file, stored together with size, path and modify time
                // before the row is persisted.
                data.fileMD5 = Md5Utils.md5OfFile(zipFile)
                val ret = SystemAppRepository.update(data) // 更新元数据
                BackupRestoreLog.d(
                    logTag,
                    "handlePluginFoldToZipFile.. module = " + moduleName + " " + id +
                            " file size=" + data.fileSize + ", fileMd5=" + data.fileMD5 + ", update db zip result=" + ret
                )
            }
        }
        // Removal happens after the loop, so the list is not modified while it is iterated.
        if (failList.isNotEmpty()) {
            SystemAppRepository.delete(failList)
            allItemList.removeAll(failList)
        }
    }

    /**
     * Returns the zip path only if SystemAppZipUtil.zipDirectory reports success, else null. The
     * target is the zip base path, then taskName, then the translated folder plus .zip. Example:
     * base /z, task t and folder appA give /z/t/appA.zip.
     */
    private fun zipPlugin(
        realPluginPath: String,
        translateFoldPath: String?,
        compressRoot: String,
        taskName: String?
    ): String? {
        // 将文件夹压缩成zip包
        val basePath: String? = BackupFileUtils.getSystemAppBackupZipPath(context)
        // A missing zip base path yields null, which zipPluginFolds treats as a failed zip.
        if (basePath.isNullOrEmpty()) {
            BackupRestoreLog.e(logTag, "zipPlugin zip path is null...")
            return null
        }
        val zipPath = basePath + File.separator + taskName + File.separator + translateFoldPath + ".zip"
        val startTime = System.currentTimeMillis()
        val zipResult = SystemAppZipUtil.zipDirectory(realPluginPath, zipPath, compressRoot)
        BackupRestoreLog.w(
            logTag, "zipPlugin zipPath is " + zipPath + ",  zipResult = " + zipResult +
                    "...duration is " + (System.currentTimeMillis() - startTime)
        )
        return if (zipResult) zipPath else null
    }

    /**
     * Linear search of the base class's moduleList by module name; returns the first match, or
     * null.
     */
    fun findBackupRestoreModuleInfo(moduleName: String): BackupRestoreModuleInfo? {
        for (backupRestoreModuleInfo in moduleList) {
            if (backupRestoreModuleInfo.module == moduleName) {
                return backupRestoreModuleInfo
            }
        }
        return null
    }

    @Synchronized
    override fun onPrepareStart() {
        BackupRestoreLog.d(logTag, "cancelPrepare")
        stopPreparing(BackupRestoreCode.returnByCancel())
    }

    /**
     * Blocking: returns only after the engine's final callback or after an interrupted wait. pkgId
     * is stored as packageId on new beans, used to read back the module's rows and passed to
     * tracking.
     */
    override fun doPrepare(pkgId: String, callBack: ModulePrepareListener): BackupRestoreCode {
        BackupRestoreLog.d(logTag, "sysAppCacheDir is $sysAppCacheDir")
        if (sysAppCacheDir.isNullOrEmpty()) {
            return BackupRestoreCode.sysAppBrPathEmpty()
        }
        // Refuses to start while the BR engine app is already running, without touching any state.
        if (BREngineManager.isBRApkRunning(context)) {
            return BackupRestoreCode.sysAppBrTaskIsRunning()
        }
        val allItemList: MutableList<SystemAppBean> = ArrayList()
        moduleConfigs.clear()
        val list: MutableList<SystemAppBean> = ArrayList()
        val brPluginList = ArrayList<PluginInfo>()
        // Fills brPluginList with every engine plugin of the module and list with beans for
        // top-level configured plugins only. Either list may stay empty, e.g. when the module has
        // no config.
        this.initPluginAndMetaList(moduleInfo, pkgId, brPluginList, list)

        // 存在需要备份的插件
        if (brPluginList.isNotEmpty() && list.isNotEmpty()) {
            BackupRestoreLog.w(
                logTag,
                "prepareData3...module=" + moduleInfo.module + " ,plugin count=" + brPluginList.size + ", meta count = " + list.size
            )
            // Rows are inserted and then read back by module and pkgId, so allItemList holds the
            // rows as stored, and later updates act on those.
            val result = SystemAppRepository.insertAll(list)
            logNewModuleInserts(result, list)

            // 从数据库获取该模块的数据
            val dbItems = SystemAppRepository.getDataListByModule(moduleInfo.module, pkgId)
            allItemList.addAll(dbItems)
            val keepAliveManager = PluginKeepAliveManager()
            /*
             * init and start backup
             */
            // init
            val config = createEngineConfig()
            // Released only by the final engine callback prepare(). resultCode is written there
            // and read after await; the latch makes that write visible to this thread.
            val countDownLatch = CountDownLatch(1)
            var resultCode: BackupRestoreCode = BackupRestoreCode.success()
            // The stop code is checked and processor is assigned under the same lock that
            // stopPreparing takes. A stop therefore either happens first and is returned here, or
            // happens later and finds the processor to cancel.
            synchronized(lock) {
                if (prepareErrorCode != BackupRestoreCode.success()) {
                    BackupRestoreLog.d(
                        logTag,
                        "prepare but need stop"
                    )
                    return prepareErrorCode
                }
                // Engine callbacks. Each resolves the plugin to its module listener and ignores
                // plugins it cannot resolve.
                val brListener: BRListener = object : BRListener() {
                    /**
                     * 某一项备份进度change回调
                     */
                    override fun onPluginUnload(plugin: PluginInfo, data: BRListener.PluginProgressData) {
                        // Plugins outside the top-level config ids get no progress handling.
                        if (!containsBrPlugin(plugin.uniqueId)) return
                        onPluginProgress(plugin, data, allItemList, callBack)
                    }

                    /**
                     * 某一项备份完成回调
                     */
                    override fun onPluginEnd(plugin: PluginInfo, data: BRListener.PluginEndData) {
                        BackupRestoreLog.d(
                            logTag,
                            "prepareData onPluginEnd id: " + plugin.uniqueId + ",  " + data
                        )
                        val systemAppPluginListener = findModuleByPluginId(plugin.uniqueId)
                        if (systemAppPluginListener != null) {
                            // The listener records the end event before the bean and the folder
                            // are updated.
                            systemAppPluginListener.start(plugin, data)
                            onPluginEnd(allItemList, plugin, systemAppPluginListener, data)
                        }
                    }

                    /**
                     * 某一项开始备份回调
                     */
                    override fun remove(plugin: PluginInfo) {
                        BackupRestoreLog.d(
                            logTag, "prepareData onPluginStart id: " + plugin.uniqueId
                        )
                        val systemAppPluginListener =
                            findModuleByPluginId(plugin.uniqueId)
                        // Forwards the plugin to its module listener's remove; the log calls this
                        // plugin start.
                        systemAppPluginListener?.remove(plugin)
                    }

                    /**
                     * plugin备份异常
                     */
                    override fun onPluginError(
                        plugin: PluginInfo?,
                        data: Bundle?,
                        exception: Throwable?
                    ) {
                        BackupRestoreLog.e(
                            logTag,
                            "prepareData onPluginError id: " + plugin?.uniqueId + ",  " + exception
                        )
                        if (plugin != null) {
                            onPluginError(plugin, data, exception, allItemList)
                        }
                    }

                    // Final callback. Zipping and the summary run only if no stop code was
                    // recorded; in both cases the keep alive ends and then the latch is released.
                    override fun prepare() {
                        BackupRestoreLog.d(
                            logTag,
                            "prepareData onAllPluginEnd ...prepareErrorCode$prepareErrorCode"
                        )
                        // 上报插件备份结果埋点
                        trackPrepareResult(pkgId)
                        if (prepareErrorCode != BackupRestoreCode.success()) {
                            resultCode = prepareErrorCode
                        } else {
                            // 打印计数结果
                            logBackupStatus()
                            // Zipping must come before the summary, because it removes beans
                            // without files and marks zip failures.
                            zipPluginFolds(allItemList)
                            resultCode = summarizePrepareResult(allItemList)
                        }
                        // 退出保活
                        keepAliveManager.exitKeepAlive(taskName)
                        countDownLatch.countDown()
                    }
                }
                // The processor is created and started inside the lock, so a concurrent stop
                // cannot miss it.
                processor = Processor(context, config, brListener)
                logPrepareStartPluginIds(brPluginList)
                BackupRestoreLog.d(logTag, "prepareData begin")
                // The keep alive starts just before the backup and is ended in prepare().
                keepAliveManager.keepAlive(taskName, brPluginList)
                processor?.startBackup(brPluginList)
            }
            try {
                // If the wait is interrupted, the engine is cancelled and a cancel code is returned.
                countDownLatch.await()
            } catch (e: Exception) {
                BackupRestoreLog.e(logTag, "prepareData countDownLatch ex: " + e.message)
                if (e is InterruptedException) {
                    // Restores the interrupt flag that await cleared.
                    Thread.currentThread().interrupt()
                }
                stopPreparing(BackupRestoreCode.returnByCancel())
                return BackupRestoreCode.returnByCancel()
            }
            BackupRestoreLog.d(logTag, "prepareData end")
            return resultCode
        }
        // Reached when the engine returns no plugins or none matches a top-level config id.
        // Nothing is inserted and success is returned.
        BackupRestoreLog.w(
            logTag,
            "prepareData3...module=" + moduleInfo.module + " ,plugin count=" + brPluginList.size + ", meta count = " + list.size
        )
        // 没有需要备份的数据 返回成功
        return BackupRestoreCode.success()
    }

    /**
     * Stops the running prepare with the pause code, through the same path as onPrepareStart.
     */
    @Synchronized
    override fun cleanup() {
        BackupRestoreLog.d(logTag, "pausePrepare")
        stopPreparing(BackupRestoreCode.returnByPause())
    }

    /**
     * 按子模块名和插件id查找元数据
     */
    fun findSystemAppBean(
        allItemList: List<SystemAppBean>,
        subModuleName: String,
        pluginId: String
    ): SystemAppBean? {
        // Returns the first bean matching both the sub-module and the plugin id, or null if none
        // matches.
        for (bean in allItemList) {
            if (bean.subModule == subModuleName && bean.pluginId == pluginId) {
                return bean
            }
        }
        return null
    }

    /**
     * Checks only the top-level brPluginIds of each config, not childIds, so child plugin ids
     * return false.
     */
    private fun containsBrPlugin(pluginId: String): Boolean {
        for (moduleObj in moduleConfigs) {
            val plugins = moduleObj.brPluginIds
            if (plugins == null) {
                continue
            }
            for (plugin in plugins) {
                if (plugin.id == pluginId) { // 匹配到主项的plugin
                    return true
                }
            }
        }
        return false
    }

    /**
     * 根据moduleInfo模块配置 从br获得指定PluginInfo
     *
     * @param collectList 返回给上层 不区分主次项
     * @param metaDataList 保存元数据，只保存配置中的主项
     */
    private fun initPluginAndMetaList(
        moduleInfo: BackupRestoreModuleInfo,
        collectDataName: String,
        collectList: ArrayList<PluginInfo>,
        metaDataList: MutableList<SystemAppBean>
    ) {
        // Without a module config nothing is registered and both lists stay empty. Without
        // brPluginIds the config is still added to moduleConfigs, but no listener is created.
        val objModule = moduleInfo.moduleConfig
            ?: return
        logConfigPluginIds(objModule)
        moduleConfigs.add(objModule)
        val plugins = objModule.brPluginIds
            ?: return
        // Asks the engine for the PluginInfo objects that match the configured plugins; this
        // result is what gets backed up.
        val secondPlugins =
            BREngineManager.getPlugins(plugins)
        val plugId = arrayListOf<String>()
        plugins.forEach {
            plugId.add(it.id)
        }
        BackupRestoreLog.i(
            logTag,
            "getBRSupportPluginList..module=" + moduleInfo.module + ", count = " + secondPlugins.size +
                    "," + secondPlugins.map { it.uniqueId }.sortedWith { o1, o2 ->
                o1.toInt() - o2.toInt()
            })
        // A fresh listener replaces any earlier one registered for this module name.
        moduleBrOperates[moduleInfo.module] = SystemAppPluginListener(moduleInfo.module)
        for (secondPlugin in secondPlugins) {
            collectList.add(secondPlugin)
            // Only engine plugins whose id is a top-level config id get a bean. Every plugin goes
            // to collectList and is marked on the listener, so findModuleByPluginId can resolve
            // it.
            if (plugId.contains(secondPlugin.uniqueId)) {
                //主要的插件
                val bean = SystemAppBean(
                    secondPlugin,
                    moduleInfo.module
                )
                bean.packageId = collectDataName
                metaDataList.add(bean)
            }
            // 记录该模块包含的插件
            moduleBrOperates[moduleInfo.module]?.markCompleted(
                secondPlugin.uniqueId
            )
        }
        // 记录子项对应的父项
        recordChildPluginParents(plugins)
    }

    /**
     * Maps each child id to its parent id for translateFoldPath. If a child is listed under two
     * parents, the later parent in config order wins.
     */
    private fun recordChildPluginParents(configPluginObjs: List<BrPluginObj>) {
        // 记录父子级
        for (configPluginObj in configPluginObjs) {
            val children = configPluginObj.childIds ?: continue
            for (child in children) {
                childToParentPluginIds[child.id] =
                    configPluginObj.id
            }
        }
    }

    /**
     * The engine writes plugin folders under sysAppCacheDir, where translateFoldPath and
     * zipPluginFolds look for them.
     */
    private fun createEngineConfig(): BREngineConfig {
        val config = BREngineConfig()
        // 备份模式
        config.setMode(0)
        config.setRootPath(sysAppCacheDir)
        // The engine log level follows CloudLog.printLogEnabled.
        config.logLevel = if (CloudLog.printLogEnabled) 4 else 5
        config.logTag = "CloudBackupRestore"
        return config
    }

    /**
     * 打印当前可备份插件列表
     */
    private fun logConfigPluginIds(objModule: ModuleObj) {
        // Logs both top-level and child ids, sorted numerically through toInt.
        val collectConfigPluginIds: MutableList<String> = ArrayList()
        val plugins = objModule.brPluginIds
        if (plugins != null) {
            for (plugin in plugins) {
                collectConfigPluginIds.add(plugin.id)
                val children = plugin.childIds
                if (children != null) {
                    for (child in children) {
                        collectConfigPluginIds.add(child.id)
                    }
                }
            }
        }
        collectConfigPluginIds.sortWith { o1, o2 ->
            o1.toInt() - o2.toInt()
        }
        BackupRestoreLog.d(
            logTag, "prepare plugin init.." +
                    "count=" + collectConfigPluginIds.size + "," + collectConfigPluginIds
        )
    }

    /**
     * Pairs each insert result with the bean at the same index of newList.
     */
    private fun logNewModuleInserts(result: Array<Long>, newList: List<SystemAppBean>) {
        for (i in result.indices) {
            BackupRestoreLog.i(
                logTag,
                "prepareData onNewModule " + newList[i].subModule + " " + newList[i].pluginId + " " +
                        "insert result..." + result[i]
            )
        }
    }

    /**
     * An end event with result 1 counts as success. Any other result, or missing data, is logged
     * as a failure with the result and the error message. Started plugins come from
     * getStartedPlugins.
     */
    private fun logBackupStatus() {
        val start = mutableListOf<String>()
        val success = mutableListOf<String>()
        val failed = mutableListOf<Pair<String, String>>()
        for (listener in moduleBrOperates.values) {
            start.addAll(listener.getStartedPlugins())
            for (event in listener.getResults()) {
                val data = event.data
                if (data != null && data.result == 1) {
                    success.add(event.plugin.uniqueId)
                } else {
                    failed.add(Pair(event.plugin.uniqueId, "result: " + data?.result + " error:"+event.error?.message))
                }
            }
        }
        logPrepareEndPluginIds("backup-start", start)
        if (success.isNotEmpty()) {
            logPrepareEndPluginIds("backup-success", success)
        }
        if (failed.isNotEmpty()) {
            logPrepareEndPluginIds("backup-fail", failed.map { "${it.first}-${it.second}" }.toMutableList())
        }
    }

    /**
     * 打印结束时插件id情况
     *
     * @param logPre 日志前缀
     * @param data  需要打印的列表
     */
    private fun logPrepareEndPluginIds(logPre: String, data: MutableList<String>) {
        // Sorts in numeric order when both ids are all digits, else in string order. Example: 9
        // sorts before 12 numerically, while 12 against a1 uses string order. A failing sort is
        // logged, and the list is printed as it stands.
        try {
            data.sortWith { o1: String, o2: String ->
                if (TextUtils.isDigitsOnly(o1)) {
                    if (TextUtils.isDigitsOnly(o2)) {
                        return@sortWith o1.toInt() - o2.toInt()
                    } else {
                        return@sortWith o1.compareTo(o2) // 非纯数字时按字符串比较
                    }
                } else {
                    return@sortWith o1.compareTo(o2) // 非纯数字时按字符串比较
                }
            }
        } catch (e: Exception) {
            BackupRestoreLog.e(logTag, "logPrepareEndPluginIds logPre=$logPre, error=" + e.message)
        }
        BackupRestoreLog.d(logTag,
            "prepare plugin end..$logPre count=${data.size},$data"
        )
    }

    /**
     * 打印开始时待备份plugin列表
     */
    private fun logPrepareStartPluginIds(list: ArrayList<PluginInfo>) {
        val logList = list.map { it.uniqueId }.sortedWith { o1, o2 ->
            o1.toInt() - o2.toInt()
        }
        BackupRestoreLog.d(
            logTag, "prepare plugin start.." +
                    "count=" + logList.size + "," + logList
        )
    }

    /**
     * Records the code, cancels the engine's plugins and drops the processor, all under lock;
     * prepare() then returns this code instead of zipping. With no processor it only records the
     * code.
     */
    private fun stopPreparing(errorCode: BackupRestoreCode) {
        synchronized(lock) {
            BackupRestoreLog.d(logTag, "stopPrepare")
            prepareErrorCode = errorCode
            processor?.cancelPlugins()
            processor = null
        }
    }

    /**
     * Collects the end events of all module listeners and reports them together with pkgId and
     * moduleList.
     */
    private fun trackPrepareResult(pkgId: String) {
        val events = mutableListOf<PluginEvent>()
        for (listener in moduleBrOperates.values) {
            events.addAll(listener.getResults())
        }
        BackupTrackUtil.trackPlugBackupResult(context, pkgId, moduleList, events)
    }
}
