/*
 * Keeps one process-wide cache of backup-engine plugins, keyed by uniqueId and filled from
 * Processor.getPluginInfoList. Lookups fill the cache lazily through ensureInitialized when it is
 * empty. init, getPlugins, getPlugin and reset are all synchronized on the object, so a reload or
 * reset cannot interleave with a lookup. The object also builds the engine's compatibility
 * VersionInfo from the ROM version and the numeric device tag, and answers fixed plugin-ID checks.
 * Separately, it reports whether a backup task is running.
 */
package com.heytap.cloud.backuprestore.module.systemapp.brengine

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.context.GlobalContext
import app.backup.util.BackupStateUtils
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.BrPluginObj
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.common.VersionInfo
import com.oplus.brengine.core.Processor
import app.device.DefaultDeviceInfoSource
import app.device.DeviceInfoProvider

/**
 * BR引擎管理类
 * 负责管理BR备份恢复引擎的初始化和版本信息获取
 */
object BREngineManager {
    private val pluginCache: MutableMap<String, PluginInfo> = mutableMapOf()

    fun getVersionInfoString(context: Context): String? {
        return getBrCompatVersionInfo(context)?.toString()
    }

    /**
     * Returns null when the ROM version is null or empty, or when the device tag is empty or not
     * all digits. A tag of "12" yields VersionInfo(osVersion, 12).
     */
    fun getBrCompatVersionInfo(context: Context): VersionInfo? {
        val osVersion = DefaultDeviceInfoSource().getRomVersion(context)
        if (osVersion.isNullOrEmpty()) {
            BackupRestoreLog.error("BREngineManager", "getBrCompatVersionInfo..os version is null")
            return null
        }

        val oplusVersion = DeviceInfoProvider.getSafeDeviceTag()
        if (oplusVersion.isNullOrEmpty() || !TextUtils.isDigitsOnly(oplusVersion)) {
            BackupRestoreLog.error("BREngineManager", "getBrCompatVersionInfo..oplus Version =$oplusVersion")
            return null
        }

        val oplusVersionCode = oplusVersion.toInt()
        return VersionInfo(osVersion, oplusVersionCode)
    }

    @Synchronized
    fun getPlugins(brIds: List<BrPluginObj>): List<PluginInfo> {
        ensureInitialized()
        val plugins = mutableListOf<PluginInfo>()
        for (brPluginObj in brIds) {
            val plugin = pluginCache[brPluginObj.id]
            if (plugin != null) {
                plugins.add(plugin)
            }
            val childIds = brPluginObj.childIds
            if (childIds != null) {
                for (childId in childIds) {
                    val childPlugin = pluginCache[childId.id]
                    if (childPlugin != null) {
                        plugins.add(childPlugin)
                    }
                }
            }
        }
        return plugins
    }

    @Synchronized
    fun getPlugin(pluginId: String): PluginInfo? {
        ensureInitialized()
        // Null when the ID is absent, even right after a reload.
        return pluginCache[pluginId]
    }

    @Synchronized
    fun init(context: Context) {
        BackupRestoreLog.debug("BREngineManager", "init")
        val pluginList = Processor.getPluginInfoList(context)
        // An empty engine list leaves the cache empty. The permission state is logged and tracked
        // to help explain the empty list.
        if (pluginList.isEmpty()) {
            // 上报插件列表为空日志
            val isPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.QUERY_ALL_PACKAGES) == PackageManager.PERMISSION_GRANTED
            BackupRestoreLog.debug("BREngineManager", "pluginList is null, checkSelfPermission QUERY_ALL_PACKAGES=$isPermissionGranted")
            BackupTrackUtil.trackPluginListNull(isPermissionGranted)
        }
        // Sorts numerically, not as text: "100" and "20" become 20, 100. The map keeps insertion
        // order, so the cache iterates in this order.
        pluginList.sortWith { o1, o2 -> o1.uniqueId.toInt() - o2.uniqueId.toInt() }
        BackupRestoreLog.debug("BREngineManager", "init plugin getPluginInfoList count " + pluginList.size + " " + pluginList.map { it.uniqueId.toInt() })
        // Cleared before refilling, so plugins no longer reported by the engine do not stay
        // cached.
        pluginCache.clear()
        for (plugin in pluginList) {
            pluginCache[plugin.uniqueId] = plugin
        }
    }

    fun isPrimaryPlugin(pluginId: String): Boolean {
        // Matches the exact string only; "0930" does not match.
        return pluginId == "930"
    }

    fun isSecondaryPlugin(pluginId: String): Boolean {
        return pluginId == "790"
    }

    @Synchronized
    fun reset() {
        // The next lookup reloads the cache through ensureInitialized using GlobalContext.
        pluginCache.clear()
        BackupRestoreLog.debug("BREngineManager", "reset")
    }

    /**
     * Used by SystemAppPluginListener to pick which plugin's fail reason decides the wallpaper
     * error code.
     */
    fun getWallpaperPluginId(): String = "1590"

    /**
     * 检测Br引擎是否正在备份/恢复
     */
    fun isBRApkRunning(context: Context): Boolean {
        val state = BackupStateUtils.getBackupTaskRunningState(context)
        BackupRestoreLog.debug("BREngineManager", "isBRApkRunning..." + state)
        // Any non-zero state counts as running.
        return state != 0
    }

    /**
     * 确保插件缓存已初始化
     */
    private fun ensureInitialized() {
        // An engine list that is still empty leaves the cache empty, so every later lookup calls
        // init again.
        if (pluginCache.isEmpty()) {
            init(GlobalContext.get())
        }
    }
}
