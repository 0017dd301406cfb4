/*
 * Collects backup-engine callbacks for one module in memory, keyed by plugin uniqueId. Outside the
 * preparing phase, remove records a start time. onPluginEnd and onPluginError then append a
 * PluginEvent with its duration, and a successful end also updates progress and weight. While
 * preparing is true, the same callbacks only sort IDs into pending, prepared and failed lists.
 * Callers read the totals and lists afterwards and use shouldReportProgress to throttle progress
 * reports. For the wallpaper module, each plugin's fail_reason is kept for getWallpaperErrorCode.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.os.Bundle
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.heytap.cloud.backuprestore.module.systemapp.restore.WallpaperErrorCodeMapper
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.core.BRListener
import com.oplus.brengine.core.BRListener.PluginEndData
import com.oplus.brengine.core.BRListener.PluginPreviewData
import com.oplus.brengine.core.BRListener.PluginProgressData

/**
 * 模块级插件回调监听器，按模块记录插件生命周期事件、进度、耗时与结果。
 *
 * @param module 模块标识（如 "full_sys_wall_papers"）
 */
class SystemAppPluginListener(private val module: String) : BRListener() {

    // ==================== 已完成状态 ====================
    private val completedIds = mutableListOf<String>()

    /**
     * Duplicate IDs are ignored, so each ID is stored at most once.
     */
    fun markCompleted(id: String) {
        if (!completedIds.contains(id)) completedIds.add(id)
    }

    /** 查询指定插件是否已完成 */
    fun isCompleted(id: String): Boolean = completedIds.contains(id)

    // ==================== 已启动的插件 ====================
    private val startedPlugins = mutableListOf<String>()

    /**
     * Returns the backing list itself, so the caller sees entries added after the call.
     */
    fun getStartedPlugins(): List<String> = startedPlugins

    // ==================== 插件结果 ====================
    private val pluginResults = mutableListOf<PluginEvent>()

    /**
     * Same live list that onPluginEnd and onPluginError append to, in callback order.
     */
    fun getResults(): List<PluginEvent> = pluginResults

    /**
     * Each plugin's count is overwritten, not added to. onPluginLoad writes data.count,
     * onPluginUnload writes maxCount, and a successful end also writes maxCount.
     */
    private val pluginProgress = mutableMapOf<String, Int>()

    // ==================== 各插件权重 ====================
    private val pluginWeights = mutableMapOf<String, Int>()

    /**
     * A later value replaces an earlier one for the same ID, so getTotalWeight counts each plugin
     * once.
     */
    fun setPluginWeight(id: String, weight: Int) {
        pluginWeights[id] = weight
    }

    private val backupFolders = mutableMapOf<String, String>()

    fun getBackupFolders(): Map<String, String> = backupFolders

    fun setBackupFolder(uniqueID: String, backupRestoreFolder: String) {
        backupFolders[uniqueID] = backupRestoreFolder
    }

    /**
     * Sums the latest value per plugin. For example, A at 3 and B at 5 gives 8, and a later write
     * of 4 for A gives 9.
     */
    fun getTotalProgress(): Int = pluginProgress.values.sum()

    fun setPluginProgress(id: String, progress: Int) {
        pluginProgress[id] = progress
    }

    // ==================== preparing 阶段追踪 ====================
    @Volatile private var preparing = false
    /**
     * IDs passed to remove while preparing, kept without duplicates.
     */
    private val pendingPlugins = mutableListOf<String>()
    /**
     * Latest preview data per plugin from onPluginLoad.
     */
    private val pluginData = mutableMapOf<String, PluginPreviewData>()
    /**
     * Filled by plain add, so an ID that ends twice appears twice.
     */
    private val preparedPlugins = mutableListOf<String>()
    /**
     * Gets IDs both from a non-1 end result and from onPluginError, so one plugin can be listed
     * more than once.
     */
    private val failedPrepare = mutableListOf<String>()

    // ==================== 耗时追踪 ====================
    private val startTimes = mutableMapOf<String, Long>()
    /**
     * Written on every non-preparing end or error; costTimeInMillis reads the current clock, not
     * this map.
     */
    private val endTimes = mutableMapOf<String, Long>()
    private val fallbackPluginId = "400"
    /**
     * Duration reported when remove never recorded a start time for the plugin.
     */
    private val defaultDuration = -1L
    private val unsetTime = -2L

    /**
     * Measures from the remove call to now. A start at 1000 ms and an end callback at 4500 ms
     * gives 3500; no recorded start gives -1.
     */
    private fun costTimeInMillis(plugin: PluginInfo): Long {
        var time = defaultDuration
        val startTimeMillis = startTimes[plugin.uniqueId]
        val endTimeMillis = System.currentTimeMillis()
        if (startTimeMillis != null) {
            time = endTimeMillis - startTimeMillis
        }
        return time
    }

    // ==================== 壁纸专用失败原因（仅壁纸模块使用） ====================
    private val wallpaperFailReasons = mutableMapOf<String, Int>()

    /**
     * 获取壁纸模块的错误码。
     *
     * 从壁纸插件的 failReason 映射到具体的错误码。
     *
     * @return BackupRestoreCode
     */
    fun getWallpaperErrorCode(): BackupRestoreCode {
        // Only the fail reason of this one plugin ID is consulted. Reasons stored for other
        // plugins do not affect the result.
        val pluginId = BREngineManager.getWallpaperPluginId()
        if (wallpaperFailReasons.containsKey(pluginId)) {
            val wallpapersFailReason = wallpaperFailReasons[pluginId] ?: 0
            if (WallpaperErrorCodeMapper.isRetryableCode(wallpapersFailReason)) {
                return WallpaperErrorCodeMapper.getErrorCode(wallpapersFailReason)
            }
        }
        // Reached when that plugin has no recorded reason or its reason is not retryable.
        return BackupRestoreCode.defaultFailCode()
    }

    /** 计算所有插件权重总和 */
    fun getTotalWeight(): Int = pluginWeights.values.sum()

    val moduleName_internal: String get() = module

    private val logTag = "SystemModulePrepareState"

    /**
     * Seeds progress from the preview count, so getTotalProgress is non-zero before any plugin
     * ends.
     */
    override fun onPluginLoad(plugin: PluginInfo, data: PluginPreviewData) {
        pluginData[plugin.uniqueId] = data
        pluginProgress[plugin.uniqueId] = data.count
    }

    /**
     * Only ever clears the preparing flag. After this call, the callbacks record results and
     * timings again.
     */
    override fun prepare() {
        if (preparing) {
            preparing = false
        }
    }

    /**
     * Unload overwrites progress with maxCount and weight with completeCount, replacing the
     * load-time count.
     */
    override fun onPluginUnload(plugin: PluginInfo, data: PluginProgressData) {
        setPluginProgress(plugin.uniqueId, data.maxCount)
        setPluginWeight(plugin.uniqueId, data.completeCount)
    }

    /**
     * Outside preparing, a repeated call keeps one entry in startedPlugins but resets the start
     * time. The duration is then measured from the last call.
     */
    override fun remove(plugin: PluginInfo) {
        if (preparing) {
            if (!pendingPlugins.contains(plugin.uniqueId)) {
                pendingPlugins.add(plugin.uniqueId)
            }
        } else {
            if (!startedPlugins.contains(plugin.uniqueId)) {
                startedPlugins.add(plugin.uniqueId)
            }
            startTimes[plugin.uniqueId] = System.currentTimeMillis()
        }
    }

    override fun onPluginEnd(plugin: PluginInfo, data: PluginEndData) {
        if (preparing) {
            // A result of 1 is the only value treated as success here.
            if (data.result == 1) {
                preparedPlugins.add(plugin.uniqueId)
            } else {
                failedPrepare.add(plugin.uniqueId)
            }
        } else {
            // The event is appended whatever the result, so failed plugins also appear in
            // getResults.
            pluginResults.add(PluginEvent(plugin, data, costTimeInMillis(plugin)))
            if (data.result == 1) {
                setPluginProgress(plugin.uniqueId, data.maxCount)
                setPluginWeight(plugin.uniqueId, data.completeCount)
            }

            // 壁纸专用：记录各插件的失败原因（仅壁纸模块需要）
            if (module == "full_sys_wall_papers") {
                // Recorded whatever data.result is. A later end for the same plugin overwrites its
                // reason.
                data.bundle?.let { bundle ->
                    if (bundle.containsKey("fail_reason")) {
                        val failReason = bundle.getInt("fail_reason")
                        BackupRestoreLog.debug(logTag, "onPluginEnd ${plugin.uniqueId} fail reason=$failReason")
                        wallpaperFailReasons[plugin.uniqueId] = failReason
                    }
                }
            }
            endTimes[plugin.uniqueId] = System.currentTimeMillis()
        }
    }

    override fun onPluginError(plugin: PluginInfo?, bundle: Bundle?, e: Throwable?) {
        // A null plugin is ignored entirely, including its bundle and throwable.
        plugin?.let {
            if (preparing) {
                failedPrepare.add(plugin.uniqueId)
            } else {
                // An error adds an event but leaves progress and weight unchanged.
                pluginResults.add(PluginEvent(it, bundle, e, costTimeInMillis(it)))
                endTimes[plugin.uniqueId] = System.currentTimeMillis()
            }
        }
    }

    /**
     * 进度报告节流（500ms 间隔）。
     */
    private var lastReportTime = 0L
    /**
     * The first call after construction returns true because lastReportTime starts at 0. With a
     * true at 10000 ms, a call at 10300 ms returns false and one at 10500 ms returns true.
     */
    fun shouldReportProgress(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastReportTime >= 500) {
            lastReportTime = System.currentTimeMillis()
            return true
        }
        return false
    }
}
