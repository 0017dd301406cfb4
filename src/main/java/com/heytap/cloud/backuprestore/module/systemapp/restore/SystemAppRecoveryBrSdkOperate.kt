/*
 * Restores system-app data that was downloaded as zip archives, using the BR engine's plugin
 * processor. doExecute picks the pending modules, maps each module's recoverable items to engine
 * plugins, unzips the cached archives under a per-run root folder and drops plugins whose archive
 * failed to unzip. It then starts the processor and blocks on a latch until the listener's prepare
 * callback has ended every module. A RecoveryStateListener per module, kept in moduleStates,
 * collects the per-plugin starts, progress, results and failures that the module end codes come
 * from. onStart and onFinish can set a cancel or pause code and cancel the running processor;
 * prepare then ends all modules with that code.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import backup.util.BackupFileUtils
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import backup.util.SystemAppZipUtil
import com.heytap.cloud.backuprestore.FileSyncStatus
import backup.callback.ModuleSyncObserver
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.backup.PluginEvent
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.heytap.cloud.backuprestore.module.systemapp.brengine.PluginKeepAliveManager
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import backup.prepare.ModuleTransferOperate
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.oplus.brengine.common.BREngineConfig
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.core.BRListener
import com.oplus.brengine.core.BRListener.PluginEndData
import com.oplus.brengine.core.BRListener.PluginProgressData
import com.oplus.brengine.core.Processor
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Module transfer operation that restores system-app modules through the BR engine and reports
 * each module's progress and end state to a ModuleSyncObserver.
 */
class SystemAppRecoveryBrSdkOperate(
    context: Context,
    taskName: String,
    moduleList: List<BackupRestoreModuleInfo>
) : ModuleTransferOperate(context, taskName, moduleList) {

    /**
     * Log tag made of the runtime class name plus the task name, so log lines from different tasks
     * can be told apart.
     */
    val tag = "${javaClass.simpleName}.$taskName"

    /**
     * Volatile because onStart and onFinish write it while doExecute may be blocked on the latch;
     * the prepare callback reads it to decide between ending every module with this code and
     * ending each module from its own state.
     */
    @Volatile
    var restoreErrorCode = BackupRestoreCode.success()
        private set

    /**
     * 恢复根目录
     */
    val restoreRootPath: String? by lazy {
        // The timestamp is taken on first access and kept for the instance, so unzipping and the
        // engine config's root path both use the same folder.
        BackupFileUtils.getSystemAppRestorePath(context, "$taskName-${System.currentTimeMillis()}")
    }

    /**
     * module对应的plugin列表、状态
     */
    val moduleStates = mutableMapOf<String, RecoveryStateListener>()

    /**
     * 模块配置中的插件id合集
     */
    private val pluginIds = mutableListOf<String>()

    /**
     * Created in doExecute; onStart and onFinish cancel its plugins and clear it.
     */
    private var processor: Processor? = null

    /**
     * Sets the cancel code before cancelling the plugins, so a later prepare callback ends every
     * module with the cancel code.
     */
    override fun onStart() {
        restoreErrorCode = BackupRestoreCode.returnByCancel()
        BackupRestoreLog.d(tag, "cancelRecovery")
        processor?.cancelPlugins()
        processor = null
    }

    /**
     * Same as onStart, but records the pause code instead of the cancel code.
     */
    override fun onFinish() {
        BackupRestoreLog.d(tag, "cancelRecovery")
        restoreErrorCode = BackupRestoreCode.returnByPause()
        processor?.cancelPlugins()
        processor = null
    }

    /**
     * Runs on the caller's thread and does not return until the engine's prepare callback releases
     * the latch, or at once when there is nothing to restore or a precondition fails.
     */
    override fun doExecute(pkgId: String, callBack: ModuleSyncObserver) {
        // Modules that are already complete or failed are reported as skipped here and left out of
        // the rest of the run.
        val pendingModules = filterPendingModules(callBack)
        if (pendingModules.isEmpty()) return
        // Only one BR engine task may run at a time; if another is running, every module ends with
        // a busy code.
        if (BREngineManager.isBRApkRunning(context)) {
            BackupRestoreLog.e(tag, "recover..br apk has task running....")
            endAllModules(BackupRestoreCode.sysAppBrTaskIsRunning(), callBack)
            return
        }
        // Without a root folder there is nowhere to unzip to, so every module ends at once.
        if (restoreRootPath.isNullOrEmpty()) {
            BackupRestoreLog.e(tag, "recover..restoreRootPath is null")
            endAllModules(BackupRestoreCode.restoreSystemRootPathIsNull(), callBack)
            return
        }

        // restoreMetaList gathers the recoverable items of all modules; later callbacks use it to
        // find and persist item state by plugin id.
        val restoreMetaList = mutableListOf<SystemAppBean>()
        val restorePluginList = arrayListOf<PluginInfo>()
        pendingModules.forEach {
            val module = it.module
            val moduleMetaList = getRecoveryMetaList(module, pkgId)
            val pluginList =
                it.initPluginList(moduleMetaList, moduleStates)
            BackupRestoreLog.d(tag, "recover..init module=${it.module},meta count=${moduleMetaList.size}, plugin count=${pluginList.size}")
            var initResult = false
            // A module counts as started only when it has at least one recoverable item and at
            // least one resolved plugin; contains() keeps a plugin shared by several modules from
            // being queued twice.
            if (moduleMetaList.isNotEmpty() && pluginList.isNotEmpty()) {
                restoreMetaList.addAll(moduleMetaList)
                pluginList.forEach { info ->
                    if (!restorePluginList.contains(info)) {
                        restorePluginList.add(info)
                    }
                }
                initResult = true
            }
            // Modules with no item or no matching plugin end right away, but their items stay out
            // of the restore lists.
            if (!initResult) {
                endModule(it, BackupRestoreCode.brengineRecoveryNotMatchPlugin(), callBack)
            }
        }

        // Nothing to run: every pending module has already been ended in the loop above.
        if (restorePluginList.isEmpty()) {
            return
        }

        // Maps each item id, which is also its plugin id, to its cache path. canRecovery has
        // already dropped items without a cache path.
        val restoreCacheFileMap = mutableMapOf<String, String>()
        restoreMetaList.forEach {
            restoreCacheFileMap[it.itemId] =
                it.cachePath ?: ""
        }
        BackupRestoreLog.w(tag, "recovery data before un zip..." + restoreCacheFileMap.size)
        // Unzipping may record failures with failedCode402 in the module states and remove entries
        // from restoreCacheFileMap.
        unzipCacheFiles(restoreCacheFileMap)

        // Every recorded failure, from a missing plugin or a failed unzip, is taken out of the
        // plugin list. Modules whose plugins all failed are stopped and ended with the unzip error
        // code.
        moduleStates.forEach { (module, listener) ->
            listener.failures.forEach { fail ->
                removeFailedPlugin(restorePluginList, fail.first)
            }
            if (listener.isAllFailed()) {
                listener.stop()
                val moduleInfo = findModuleInfo(module)
                if (moduleInfo != null) {
                    endModule(moduleInfo, BackupRestoreCode.restoreUnZipError(), callBack)
                }
            }
        }

        // Every plugin failed before the engine started, so no latch is created and nothing is
        // waited for.
        if (restorePluginList.isEmpty()) {
            return
        }

        // Must run before startRestore so the shared-preference flag is set before any plugin
        // runs.
        setExemptNetworkForPlugins(restorePluginList)
        val pluginKeepAliveManager = PluginKeepAliveManager()
        // Count of one: the single prepare callback ends the wait in doExecute.
        val countDownLatch = CountDownLatch(1)
        val engineConfig = createEngineConfig()
        // The listener turns engine callbacks into module progress, persisted item states and
        // finally module end reports.
        processor = Processor(
            context,
            engineConfig,
            object : BRListener() {
                // Progress callback. onPluginData keeps only the top-level plugin ids from the
                // module config, so child plugins do not change module progress.
                override fun onPluginUnload(
                    pluginInfo: PluginInfo,
                    progressData: PluginProgressData
                ) {
                    super.onPluginUnload(pluginInfo, progressData)
                    // 过滤掉子插件
                    onPluginData(pluginInfo, progressData, callBack)
                }

                // The engine's remove callback is handled as a plugin start.
                override fun remove(pluginInfo: PluginInfo) {
                    super.remove(pluginInfo)
                    BackupRestoreLog.d(tag, "recovery onPluginStart id: ${pluginInfo.uniqueId}")
                    onPluginStart(pluginInfo, callBack)
                }

                // Per-plugin result; it updates the module state and persists the outcome on every
                // item with that plugin id.
                override fun onPluginEnd(
                    pluginInfo: PluginInfo,
                    pluginEndData: PluginEndData
                ) {
                    super.onPluginEnd(pluginInfo, pluginEndData)
                    BackupRestoreLog.d(
                        tag,
                        "recovery onPluginEnd ..${pluginInfo.uniqueId}.result=${pluginEndData.result},${pluginInfo.backupRestoreFolder}"
                    )
                    onPluginEnd(pluginInfo, pluginEndData, restoreMetaList)
                }

                // Handled as the end of the whole run. It reports tracking, ends the modules,
                // deletes cache files only when no cancel or pause code is set, and always leaves
                // keep-alive and releases the latch.
                override fun prepare() {
                    super.prepare()
                    BackupRestoreLog.d(tag, "recovery onAllPluginEnd ...restoreErrorCode=${restoreErrorCode.errorCode}")
                    trackRecovery(pkgId)
                    // A code set by onStart or onFinish takes precedence over the individual
                    // plugin results.
                    if (restoreErrorCode != BackupRestoreCode.success()) {
                        endAllModules(restoreErrorCode, callBack)
                    } else {
                        logRecoveryPluginIds()

                        moduleStates.forEach { (module, listener) ->
                            BackupRestoreLog.d(
                                tag,
                                "onAllPluginEnd module=$module, is end=${listener.isStopped()}, is" +
                                    " all success=${listener.isAllSucceeded()}, fail list=${listener.failures}"
                            )
                            // Each module's end code comes from its own state, built from the
                            // failures and results collected during the run.
                            val code = listener.getErrorCode()
                            val moduleInfo = findModuleInfo(module)
                            if (moduleInfo != null) {
                                endModule(moduleInfo, code, callBack)
                            }
                        }
                        // Cache archives are deleted only on this path, and only those whose items
                        // all restored successfully.
                        deleteDownloadCacheFile(restoreMetaList)
                    }
                    // Must happen before countDown so keep-alive has ended when doExecute returns.
                    pluginKeepAliveManager.exitKeepAlive(taskName)
                    countDownLatch.countDown()
                }

                // Plugin errors without plugin info are only logged, because no module or item can
                // be matched to them.
                override fun onPluginError(
                    pluginInfo: PluginInfo?,
                    extras: Bundle?,
                    throwable: Throwable?
                ) {
                    super.onPluginError(pluginInfo, extras, throwable)
                    BackupRestoreLog.e(tag, "onPluginError plugin=${pluginInfo?.uniqueId}, error=${throwable?.message}")
                    pluginInfo?.let {
                        onPluginError(pluginInfo, extras, throwable, restoreMetaList)
                    }
                }
            }
        )

        logRestorePluginIds(restorePluginList)
        // 开始恢复
        BackupRestoreLog.d(tag, "recovery begin")
        // Keep-alive begins before the restore starts and ends in prepare.
        pluginKeepAliveManager.keepAlive(taskName, restorePluginList)
        processor?.startRestore(restorePluginList)
        // If the wait is interrupted, the exception is logged and doExecute returns without
        // waiting for prepare.
        try {
            // 阻塞当前线程
            countDownLatch.await()
        } catch (e: Exception) {
            BackupRestoreLog.e(tag, "recovery countDownLatch ex: ${e.message}")
        }
        BackupRestoreLog.d(tag, "recovery end")
    }

    /**
     * Linear search that returns the first module whose state lists the id; child plugin ids are
     * registered too, so they map to their parent's module.
     */
    private fun findModuleNameByPluginId(pluginId: String): String? {
        moduleStates.forEach { (module, listener) ->
            if (listener.containsPluginId(pluginId)) {
                return module
            }
        }
        return null
    }

    /**
     * Returns the first module in moduleList with that name, or null.
     */
    private fun findModuleInfo(module: String): BackupRestoreModuleInfo? {
        return moduleList.find { it.module == module }
    }

    /**
     * Complete or failed modules get a skipRecovery end report at once and are dropped from the
     * result.
     */
    private fun filterPendingModules(observer: ModuleSyncObserver): List<BackupRestoreModuleInfo> {
        return moduleList.filter { module ->
            if (isCompleteOrFailed(module)) {
                observer.onSyncEndData(ModuleSyncEndData(BackupRestoreCode.skipRecovery(), module))
                false
            } else true
        }
    }

    /**
     * Reads the module's items for this package from the repository and keeps only those that
     * canRecovery accepts.
     */
    private fun getRecoveryMetaList(module: String, pkgId: String) =
        SystemAppRepository.getDataListByModule(module, pkgId)
            .filter { canRecovery(it) }
            .also {
                BackupRestoreLog.d(tag, "getRecoveryMetaList $module...item count=${it.size}")
            }

    private fun canRecovery(bean: SystemAppBean): Boolean {
        BackupRestoreLog.d(
            tag,
            "canRecovery ${bean.subModule}...sync status=${bean.syncStatus} ,recovery state=" +
                "${bean.recoveryState}, ${bean.cachePath}"
        )
        // An item can be restored only when its download finished successfully and it has a cache
        // file path.
        return bean.syncStatus == FileSyncStatus.SYNC_SUCCESS.status && !bean.cachePath.isNullOrEmpty()
    }

    /**
     * Extension on the module being prepared, so module and moduleConfig refer to that module's
     * own fields. Each item's itemId is treated as a plugin id; resolved plugins and their child
     * plugins go into the returned list, and every id is registered in the module's state.
     */
    private fun BackupRestoreModuleInfo.initPluginList(
        moduleMetaList: List<SystemAppBean>,
        moduleStates: MutableMap<String, RecoveryStateListener>,
    ): ArrayList<PluginInfo> {
        val restorePluginList = arrayListOf<PluginInfo>()
        val moduleConfig = moduleConfig
        // Collects the configured top-level plugin ids; onPluginData later uses this list to
        // ignore progress from child plugins.
        moduleConfig?.brPluginIds?.let {
            pluginIds.addAll(it.map { id -> id.id })
        }
        moduleMetaList.forEach {
            val pluginId = it.itemId
            val plugin = BREngineManager.getPlugin(pluginId)
            BackupRestoreLog.i(tag, "initBRPluginListAndStateMap..pluginId=$pluginId, plugin=$plugin, module=${this.module}")
            // The state is created lazily, so a module with no items gets no entry in
            // moduleStates.
            val pluginList = moduleStates.getOrPut(module) {
                RecoveryStateListener(this.module)
            }
            pluginList.addPluginId(pluginId)
            // Unknown plugin: failedCode401 is recorded, so the id counts against the module
            // without being queued.
            if (plugin == null) {
                pluginList.addFailure(pluginId, pluginList.failedCode401)
                BackupRestoreLog.e(tag, "initBRPluginListAndStateMap..uniqueID=$pluginId, can not find plugin...")
            } else {
                restorePluginList.add(plugin)
                // Child ids are registered with the parent's state, so callbacks for child plugins
                // resolve to the same module.
                val childPlugins = getChildPlugins(moduleConfig, pluginId)
                childPlugins.forEach { child ->
                    restorePluginList.add(child)
                    pluginList.addPluginId(child.uniqueId)
                }
                BackupRestoreLog.d(
                    tag,
                    "initBRPluginListAndStateMap..uniqueID=$pluginId, all relative plugin =${pluginList.pluginIds.joinToString(",")}"
                )
            }
        }
        return restorePluginList
    }

    /**
     * Looks up the config entry whose id equals pluginId and resolves its child ids; children the
     * engine does not know are silently left out.
     */
    private fun getChildPlugins(moduleConfig: ModuleObj?, pluginId: String): List<PluginInfo> {
        val childPlugins = arrayListOf<PluginInfo>()
        moduleConfig?.brPluginIds?.forEach {
            if (it.id == pluginId) {
                it.childIds?.forEach { childId ->
                    val plugin = BREngineManager.getPlugin(childId.id)
                    if (plugin != null) {
                        childPlugins.add(plugin)
                    }
                }
            }
        }
        return childPlugins
    }

    /**
     * Resolves plugin id to module name to state; null when no module registered the id.
     */
    private fun getModuleState(pluginId: String): RecoveryStateListener? {
        val module = findModuleNameByPluginId(pluginId)
        return module?.let { moduleStates[module] }
    }

    private fun createEngineConfig(): BREngineConfig {
        return BREngineConfig().apply {
            setProcessType(1) // 恢复
            setRootPath(restoreRootPath)
            // Engine logging follows the app's log switch: DEBUG when printing is enabled,
            // otherwise only WARN and above.
            logLevel = if (CloudLog.printLogEnabled) Log.DEBUG else Log.WARN
            callerName = "CloudBackupRestore"
        }
    }

    /**
     * Passes a progress update to the module state and copies the state's totals into the module
     * info shown to the observer.
     */
    private fun onPluginData(
        pluginInfo: PluginInfo,
        progressData: PluginProgressData,
        callBack: ModuleSyncObserver
    ) {
        // Only ids listed in a module config's brPluginIds pass this check; child plugin ids do
        // not.
        if (!pluginIds.contains(pluginInfo.uniqueId)) {
            return
        }
        val state = getModuleState(pluginInfo.uniqueId)
        state?.let {
            state.onPluginUnload(pluginInfo, progressData)
            val module = findModuleInfo(state.module)
            module?.let {
                // Item counts are the state's running totals, not per-plugin values, so the
                // observer always sees the module as a whole.
                module.itemCount = state.getProgressTotal().toLong()
                module.successItemCount = state.getResultTotal().toLong()
                // The observer's onSyncBegin is used as the progress notification, and only when
                // the state asks for it.
                if (state.shouldNotifyProgress()) {
                    callBack.onSyncBegin(module)
                }
            }
        }
    }

    /**
     * Gathers the plugin events recorded by all module states into one report for the package.
     */
    private fun trackRecovery(pkgId: String) {
        val results = arrayListOf<PluginEvent>()
        moduleStates.values.forEach {
            results.addAll(it.results)
        }
        BackupTrackUtil.trackPlugBackupResult(context, pkgId, moduleList, results)
    }

    /**
     * Re-reads the module's items from the repository, so recovery states written by plugin
     * callbacks are counted. For example, items with recoveryState 0, 1 and 1 and item counts 5, 3
     * and 2 give a failItemCount of 5.
     */
    private fun updateFailItemCount(module: BackupRestoreModuleInfo) {
        val metaList = SystemAppRepository.getDataListByModule(module.module, module.packageId)
        var failCount = 0
        metaList.forEach {
            if (it.recoveryState != 0) {
                failCount += it.itemCount
            }
        }
        module.failItemCount = failCount
    }

    /**
     * Logs the ids of the plugins handed to the engine.
     */
    private fun logRestorePluginIds(restorePluginList: ArrayList<PluginInfo>) {
        val restorePluginIds = restorePluginList.map { it.uniqueId }.toList()
        BackupRestoreLog.d(
            tag,
            "restore plugin count=${restorePluginIds.size},ids=$restorePluginIds"
        )
    }

    /**
     * Logs started, succeeded and failed plugin ids across all modules; empty success and fail
     * lists are not logged.
     */
    private fun logRecoveryPluginIds() {
        val startedIds = mutableListOf<String>()
        val successIds = mutableListOf<String>()
        val failIds = mutableListOf<String>()
        moduleStates.forEach { (_, listener) ->
            startedIds.addAll(listener.startedIds)
            successIds.addAll(listener.succeededIds)
            failIds.addAll(listener.failures.map { it.first })
        }
        logPluginIdList(startedIds, "start")
        if (successIds.isNotEmpty()) {
            logPluginIdList(successIds, "success")
        }
        if (failIds.isNotEmpty()) {
            logPluginIdList(failIds, "fail")
        }
    }

    /**
     * Sorts the list in place before logging. If the comparator throws, the error is logged and
     * the list is still logged in its current order.
     */
    private fun logPluginIdList(pluginIdList: MutableList<String>, logTag: String) {
        try {
            // 纯数字id按数值排序，其余按字符串排序
            pluginIdList.sortWith { o1, o2 ->
                if (TextUtils.isDigitsOnly(o1) && TextUtils.isDigitsOnly(o2)) {
                    // Compares by numeric value, so "9" sorts before "10". A digit string too
                    // large for Int makes toInt throw, which the catch above handles.
                    o1.toInt() - o2.toInt()
                } else {
                    o1.compareTo(o2)
                }
            }
        } catch (e: Exception) {
            BackupRestoreLog.d(tag, "logPluginIdList tag= $logTag error=${e.message}")
        }
        BackupRestoreLog.d(tag, "restore plugin $logTag,count=${pluginIdList.size},ids=$pluginIdList")
    }

    /**
     * Ends every module in moduleList, not only the pending ones.
     */
    private fun endAllModules(code: BackupRestoreCode, callBack: ModuleSyncObserver) {
        moduleList.forEach {
            endModule(it, code, callBack)
        }
    }

    /**
     * The fail count is refreshed from the repository before each end report, so the observer sees
     * the persisted item states.
     */
    private fun endModule(
        module: BackupRestoreModuleInfo,
        code: BackupRestoreCode,
        callBack: ModuleSyncObserver
    ) {
        updateFailItemCount(module)
        callBack.onSyncEndData(ModuleSyncEndData(code, module))
    }

    /**
     * Result 1 from the engine means success and is stored as recoveryState 0; any other result is
     * stored as 1 and also recorded as a sub-error.
     */
    private fun onPluginEnd(
        pluginInfo: PluginInfo,
        pluginEndData: PluginEndData,
        restoreMetaList: List<SystemAppBean>,
    ) {
        // recoveryState 0 is the value that updateFailItemCount and deleteDownloadCacheFile treat
        // as restored.
        val recoverFlag = if (pluginEndData.result == 1) {
            0
        } else {
            1
        }
        val state = getModuleState(pluginInfo.uniqueId)
        state?.let {
            state.onPluginEnd(pluginInfo, pluginEndData)
            BackupRestoreLog.w(
                tag,
                "recovery onPluginEnd module=${state.module}, id = ${pluginInfo.uniqueId}, " +
                    "success=${recoverFlag == 0}"
            )
        }
        // Items are updated even when no module state matches the plugin id.
        val recoverMetaList = getMetaListByItemId(pluginInfo.uniqueId, restoreMetaList)
        recoverMetaList.forEach {
            it.recoveryState = recoverFlag
            if (recoverFlag == 1) {
                val subError = BackupRestoreCode.SubError(
                    pluginEndData.result,
                    "${pluginInfo.uniqueId} restore fail",
                    BackupRestoreCode.SubErrorTypeBizType.BACKUP_RESTORE_SDK.bizType
                )
                // The engine's raw result code is kept in the sub-error, so the persisted code
                // shows which plugin failed and how.
                it.backupRestoreCode = BackupRestoreCode.copyWithSubError(BackupRestoreCode.brPluginRestoreFail(), subError)
                it.failTime = System.currentTimeMillis()
                it.syncStatus = FileSyncStatus.RECOVERY_FAIL.status
            }
            // Each item is written back on its own; the update result is only logged.
            val recoverInsertDbResult = SystemAppRepository.update(*arrayOf(it))
            BackupRestoreLog.d(
                tag,
                "recovery onPluginEnd id = ${pluginInfo.uniqueId}, recoverInsertDbResult=$recoverInsertDbResult"
            )
        }
    }

    /**
     * Marks every item of the failing plugin as failed with sub-error code -1 and the throwable's
     * message. Unlike onPluginEnd, nothing is persisted when no module state matches.
     */
    private fun onPluginError(
        pluginInfo: PluginInfo,
        extras: Bundle?,
        throwable: Throwable?,
        restoreMetaList: List<SystemAppBean>
    ) {
        val state = getModuleState(pluginInfo.uniqueId)
        state?.let {
            // The throwable is not passed to the state; its message is kept only in the item's
            // sub-error.
            state.onPluginError(pluginInfo, extras, null)
            val list = getMetaListByItemId(pluginInfo.uniqueId, restoreMetaList)
            list.forEach {
                val subError = BackupRestoreCode.SubError(
                    -1,
                    "${pluginInfo.uniqueId} restore fail:throwable:${throwable?.message}",
                    BackupRestoreCode.SubErrorTypeBizType.BACKUP_RESTORE_SDK.bizType
                )
                it.backupRestoreCode = BackupRestoreCode.copyWithSubError(BackupRestoreCode.brPluginRestoreFail(), subError)
                it.recoveryState = 1
                it.failTime = System.currentTimeMillis()
                it.syncStatus = FileSyncStatus.RECOVERY_FAIL.status
                val recoverInsertDbResult = SystemAppRepository.update(*arrayOf(it))
                BackupRestoreLog.d(
                    tag,
                    "recovery onPlugin error id = ${pluginInfo.uniqueId}, recoverInsertDbResult=$recoverInsertDbResult"
                )
            }
        }
    }

    /**
     * Records the start in the module state and, when the state reports isSingleStarted, calls the
     * observer's onSyncFailed for that module.
     */
    private fun onPluginStart(
        pluginInfo: PluginInfo,
        callBack: ModuleSyncObserver,
    ) {
        val state = getModuleState(pluginInfo.uniqueId)
        state?.let {
            state.onPluginStart(pluginInfo)
            // Whether this holds depends entirely on RecoveryStateListener; a missing module is
            // only logged.
            if (state.isSingleStarted()) {
                val module = findModuleInfo(it.module)
                if (module != null) {
                    callBack.onSyncFailed(module)
                } else {
                    BackupRestoreLog.e(tag, "get module error: ${state.module}")
                }
            }
        }
    }

    /**
     * unzip cache files
     */
    private fun unzipCacheFiles(restoreCacheFileMap: MutableMap<String, String>) {
        // Inverts item id to cache path into cache path to item ids, so each archive shared by
        // several items is unzipped only once.
        val downloadCachePathMap = mutableMapOf<String, MutableList<String>>()
        restoreCacheFileMap.forEach {
            val downloadCacheFile = it.key
            val metaTagModules = it.value
            if (downloadCachePathMap.containsKey(metaTagModules)) {
                downloadCachePathMap[metaTagModules]!!.add(downloadCacheFile)
            } else {
                downloadCachePathMap[metaTagModules] = mutableListOf(downloadCacheFile)
            }
        }
        // For each archive, the folder name is its file name without extension, and any part from
        // "(" on is removed.
        downloadCachePathMap.forEach {
            val filePath = it.key
            val metaTagModules = it.value
            // Takes the text between the last "/" and the last ".", e.g.
            // "/data/cache/notes(1).zip" gives "notes(1)".
            var unzipFold = filePath.subSequence(
                filePath.lastIndexOf("/") + 1,
                filePath.lastIndexOf(".")
            )
            // "notes(1)" becomes "notes", so numbered copies of an archive unzip into the same
            // folder name.
            if (unzipFold.contains("(")) {
                unzipFold = unzipFold.subSequence(0, unzipFold.indexOf("("))
            }
            // restoreRootPath is not null here, because doExecute returns early when it is null or
            // empty.
            val rootPathDir = restoreRootPath!! + File.separator + unzipFold
            var unzipResult = false
            val unzipFilePath = File(rootPathDir)
            try {
                unzipResult = SystemAppZipUtil.unzipFile(File(filePath), unzipFilePath)
            } catch (e: Exception) {
                BackupRestoreLog.e(tag, "unZipCacheFile ex: ${e.message}")
                BackupRestoreDevTrack.reportTrack(BackupRestoreDevTrack.Type.SYSTEM_APP_UN_ZIP_EXCEPTION, null, e.message)
            }
            BackupRestoreLog.d(
                tag,
                "recover $metaTagModules filePath=$filePath, unzipFold = $unzipFold, un zip result = $unzipResult"
            )
            // When unzipping fails, every item sharing this archive gets failedCode402 in its
            // module state and is removed from the caller's map; doExecute then drops those
            // plugins.
            metaTagModules.forEach { module ->
                if (!unzipResult) {
                    val state = getModuleState(module)
                    state?.let {
                        it.addFailure(module, state.failedCode402)
                    }
                    restoreCacheFileMap.remove(module)
                }
            }
        }
    }

    /**
     * Returns all items whose itemId equals the plugin id, in list order; empty when none match.
     */
    private fun getMetaListByItemId(pluginId: String, metaList: List<SystemAppBean>): List<SystemAppBean> {
        val recoverMetaList = arrayListOf<SystemAppBean>()
        metaList.forEach {
            if (it.itemId == pluginId) {
                recoverMetaList.add(it)
            }
        }
        return recoverMetaList
    }

    /**
     * Groups items by cache path; a cache path is deleted only when every item sharing it has
     * recoveryState 0, so a partly failed archive is kept.
     */
    private fun deleteDownloadCacheFile(metaList: List<SystemAppBean>) {
        val metaCacheFileMap = mutableMapOf<String, MutableList<SystemAppBean>>()
        metaList.forEach {
            val cacheFile = it.cachePath
            if (cacheFile != null) {
                // computeIfAbsent makes sure the list exists before the !! lookup on the next
                // line.
                metaCacheFileMap.computeIfAbsent(cacheFile) { mutableListOf() }
                metaCacheFileMap[cacheFile]!!.add(it)
            }
        }
        metaCacheFileMap.forEach { (cachePath, item) ->

            var allRecoverySuccess = true
            // A failed item clears the flag; return@forEach only skips to the next item and does
            // not stop the loop.
            item.forEach {
                if (it.recoveryState != 0) {
                    allRecoverySuccess = false
                    return@forEach
                }
            }
            BackupRestoreLog.d(tag, "deleteDownloadCacheFile, $cachePath allRecoverySuccess= $allRecoverySuccess")
            if (allRecoverySuccess) {
                FileUtil.deleteDirectoryByPath(cachePath)
            }
        }
    }

    /**
     * Removes the first plugin with that id, if present; ids recorded for plugins that were never
     * queued are ignored.
     */
    private fun removeFailedPlugin(pluginList: ArrayList<PluginInfo>, failPluginId: String) {
        val recoveryFailStartPlugin = pluginList.find {
            it.uniqueId == failPluginId
        }
        recoveryFailStartPlugin?.let {
            pluginList.remove(it)
            BackupRestoreLog.d(
                tag,
                "deleteRecoveryPluginByFailPluginId $failPluginId，plugin count=${pluginList.size}"
            )
        }
    }

    /**
     * Sets the shared flag to true if any queued plugin is a secondary plugin; nothing here sets
     * it back to false.
     */
    private fun setExemptNetworkForPlugins(restorePluginList: ArrayList<PluginInfo>) {
        restorePluginList.forEach {
            if (BREngineManager.isSecondaryPlugin(it.uniqueId)) {
                BackupSharePrefUtil.setNeedExemptNetworkByRestore(
                    GlobalContext.getContext(),
                    true
                )
            }
        }
    }

    companion object
}
