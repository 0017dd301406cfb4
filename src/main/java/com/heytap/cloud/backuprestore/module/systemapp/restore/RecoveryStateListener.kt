/*
 * Collects the callbacks a backup-restore engine fires for one module's plugins and turns them
 * into summary queries. Start, end, error and unload events fill per-plugin lists and maps keyed
 * by plugin.uniqueId, while the owner registers the expected plugins through addPluginId. Callers
 * then check whether everything succeeded or failed, poll the totals for progress (throttled by
 * shouldNotifyProgress), and finally read getErrorCode. stop only sets a flag the owner can check;
 * events arriving afterwards are still recorded.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore

import android.os.Bundle
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.backup.PluginEvent
import com.heytap.cloud.backuprestore.module.systemapp.brengine.BREngineManager
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.core.BRListener

/**
 * Gathers per-plugin start, end, progress and failure state for one module's recovery, keyed by
 * plugin.uniqueId.
 */
class RecoveryStateListener(val module: String) : BRListener() {

    companion object {
        /**
         * Minimum gap in milliseconds between two progress notifications allowed by
         * shouldNotifyProgress.
         */
        private const val CHECK_LOOP_PLUGIN_PROGRESS_IDLE = 500
    }

    private var stopped = false
    private var lastCheckTime = 0L

    val pluginIds = arrayListOf<String>()
    val startedIds = arrayListOf<String>()
    val failures = arrayListOf<Pair<String, String>>()
    val succeededIds = arrayListOf<String>()
    val results = arrayListOf<PluginEvent>()
    private val progressCounts = LinkedHashMap<String, Int>()
    private val resultCounts = LinkedHashMap<String, Int>()
    private val wallpaperFailReasons = LinkedHashMap<String, Int>()
    private val startTimes = LinkedHashMap<String, Long>()
    private val endTimes = LinkedHashMap<String, Long>()
    private val internalErrorCode = "500"
    val failedCode401 = "401"
    val failedCode402 = "402"
    /**
     * Elapsed time reported for a plugin that ended without a recorded start.
     */
    private val unknownStartTime = -3L
    private val unknownEndTime = -4L

    /**
     * Measures from the latest onPluginStart time for that plugin, because a repeated start
     * overwrites the stored time.
     */
    private fun getElapsedTime(plugin: PluginInfo) = startTimes[plugin.uniqueId]?.run {
        System.currentTimeMillis() - this
    } ?: unknownStartTime

    fun hasSucceeded() = succeededIds.isNotEmpty()

    /**
     * Both conditions must hold, so with no registered plugins this is false while isAllSucceeded
     * is true (0 == 0).
     */
    fun isAllFailed() = failures.isNotEmpty() && failures.size == pluginIds.size
    fun isAllSucceeded(): Boolean = succeededIds.size == pluginIds.size

    fun isStopped() = stopped

    /**
     * lastCheckTime starts at 0, so the first call returns true. Only a true result resets it, so
     * calls at t, t+200 and t+500 ms return true, false and true.
     */
    fun shouldNotifyProgress(): Boolean {
        if (System.currentTimeMillis() - lastCheckTime >= CHECK_LOOP_PLUGIN_PROGRESS_IDLE) {
            lastCheckTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    fun stop() {
        stopped = true
    }

    /**
     * Each unload replaces the plugin's counts rather than adding to them, so repeated unloads
     * never double-count; e.g. A (max 10, done 4) and B (max 5, done 5) give totals of 15 and 9.
     */
    override fun onPluginUnload(plugin: PluginInfo, data: BRListener.PluginProgressData) {
        putProgressCount(plugin.uniqueId, data.maxCount)
        putResultCount(plugin.uniqueId, data.completeCount)
    }

    override fun onPluginStart(plugin: PluginInfo) {
        if (!startedIds.contains(plugin.uniqueId)) {
            startedIds.add(plugin.uniqueId)
        }
        startTimes[plugin.uniqueId] = System.currentTimeMillis()
    }

    /**
     * A data.result of 1 counts as success. Any other value is stored as a failure with that value as
     * text, once per plugin.
     */
    override fun onPluginEnd(plugin: PluginInfo, data: BRListener.PluginEndData) {
        val startedId = plugin.uniqueId
        results.add(PluginEvent(plugin, data, getElapsedTime(plugin)))
        if (data.result == 1) {
            if (!succeededIds.contains(startedId)) {
                succeededIds.add(startedId)
            }
        } else {
            val startedFailedIds = failures.map { it.first }
            if (!startedFailedIds.contains(startedId)) {
                failures.add(Pair(startedId, data.result.toString()))
            }
        }
        // Fail reasons are kept only for the wallpaper module, and a later end event for the same
        // plugin replaces the stored reason.
        if (module == "full_sys_wall_papers") {
            data.bundle?.takeIf { it.containsKey("fail_reason") }?.run {
                val failReason = getInt("fail_reason")
                BackupRestoreLog.d("SystemRecoverState", "onPluginEnd ${plugin.uniqueId} fail reason=$failReason")
                wallpaperFailReasons[plugin.uniqueId] = failReason
            }
        }
        endTimes[plugin.uniqueId] = System.currentTimeMillis()
    }

    override fun onPluginError(plugin: PluginInfo?, bundle: Bundle?, th: Throwable?) {
        // Errors without a plugin are dropped. Otherwise the failure is recorded with code "500",
        // unless the plugin already has a failure, in which case its first code is kept.
        plugin?.run {
            results.add(PluginEvent(this, bundle, th, getElapsedTime(this)))
            addFailure(this@run.uniqueId, internalErrorCode)
            endTimes[plugin.uniqueId] = System.currentTimeMillis()
        }
    }

    fun getProgressTotal(): Int {
        var total = 0
        for (key in progressCounts.entries) {
            total += key.value
        }
        return total
    }

    fun getResultTotal(): Int {
        var total = 0
        for (key in resultCounts.entries) {
            total += key.value
        }
        return total
    }

   fun isSingleStarted(): Boolean = startedIds.size == 1

    fun putResultCount(id: String, total: Int) {
        resultCounts.put(id, total)
    }

    fun containsPluginId(id: String): Boolean = pluginIds.contains(id)

    fun addPluginId(id: String) {
        if (!pluginIds.contains(id)) {
            pluginIds.add(id)
        }
    }

    fun addFailure(id: String, errorCode: String) {
        val receiveFailIds = failures.map { it.first }
        if (!receiveFailIds.contains(id)) {
            failures.add(Pair(id, errorCode))
        }
    }

    /**
     * Starts from success if any plugin succeeded, even if others failed. A recorded fail reason
     * for the wallpaper plugin then replaces that result with the mapped wallpaper code.
     */
    fun getErrorCode(): BackupRestoreCode {
        var errorCode = if (hasSucceeded()) {
            BackupRestoreCode.success()
        } else {
            BackupRestoreCode.failure()
        }

        if (wallpaperFailReasons.containsKey(BREngineManager.getWallpaperPluginId())) {
            val reason = wallpaperFailReasons[BREngineManager.getWallpaperPluginId()]
            errorCode = WallpaperErrorCodeMapper.getErrorCode(reason ?: -1)
        }
        return errorCode
    }

    fun putProgressCount(id: String, total: Int) {
        progressCounts.put(id, total)
    }
}
