/*
 * Drives one backup or restore run by wrapping a BREngine built from the application context, the
 * config and the caller's listener. Callers fetch candidates with getPluginInfoList, then call
 * startBackup or startRestore. Each of these keys the list by uniqueId, hands it to initEngine,
 * and starts every plugin the engine then holds, using mode 0 for backup or 1 for restore.
 * cancelPlugins forwards to the engine to stop them all.
 */
package com.oplus.brengine.core

import android.content.Context
import app.backup.util.BRLog
import app.backup.util.shortHashCode
import com.oplus.brengine.common.BREngineConfig
import com.oplus.brengine.common.PluginInfo

/**
 * The main processing center.
 *
 * Proxy class responsible for managing the backup/restore engine.
 */
class Processor(context: Context, brConfig: BREngineConfig, brListener: BRListener) {
    private val engine: BREngine

    companion object {
        private val TAG = "Processor"
        private var enabled: Boolean = true
        fun isEnabled(): Boolean {
            return enabled
        }

        /**
         * Get plugin info list from BRPluginSource
         */
        fun getPluginInfoList(context: Context): ArrayList<PluginInfo> {
            val ret: ArrayList<PluginInfo> = ArrayList()
            // A null result from the source yields an empty list rather than null, so callers can
            // iterate it directly.
            val pluginInfos = BRPluginSource.getPluginInfos(context)
            pluginInfos?.let {
                ret.addAll(it)
            }
            BRLog.info(TAG, "getPluginInfoList , return plugin count:" + ret.size)
            for (info in ret) {
                BRLog.debug(TAG, "getPluginInfoList ,plugin item: $info")
            }
            return ret
        }
    }

    private val logTag by lazy {"${TAG}-${shortHashCode(this)}"}

    init {
        // Using applicationContext keeps the engine from referencing a shorter-lived caller
        // context such as an Activity.
        val appContext = context.applicationContext
        engine = BREngine(appContext, brConfig, brListener)
    }

    private fun toPluginMap(list: ArrayList<PluginInfo>): HashMap<String, PluginInfo> {
        val map: HashMap<String, PluginInfo> = HashMap()
        // Duplicate uniqueIds collapse: with two entries for id "a", the later one replaces the
        // earlier.
        for (p in list) { map[p.uniqueId] = p }
        return map
    }

    /**
     * Cancel all backup or restore plugins.
     */
    fun cancelPlugins() {
        BRLog.info(logTag, "cancelPlugins")
        engine.cancelAllPlugins()
    }

    /**
     * Launch all plugins for backup
     */
    fun startBackup(pluginInfoList: ArrayList<PluginInfo>) {
        BRLog.info(logTag,"startBackup, engine@${shortHashCode(engine)} plugin:" +
                "${pluginInfoList.map { it.uniqueId }} pluginCount:${pluginInfoList.size}")
        engine.initEngine(toPluginMap(pluginInfoList))
        // mode 0: backup
        for ((_, plugin) in engine.selectPluginInfoMap) {
            engine.startPlugin(plugin, 0)
        }
    }

    /**
     * Launch all plugins for restore
     */
    fun startRestore(pluginInfoList: ArrayList<PluginInfo>) {
        BRLog.info(logTag, "startRestore, engine@${shortHashCode(engine)} plugin:" +
                "${pluginInfoList.map { it.uniqueId }} pluginCount:${pluginInfoList.size}")
        engine.initEngine(toPluginMap(pluginInfoList))
        // mode 1: restore
        for ((_, plugin) in engine.selectPluginInfoMap) {
            engine.startPlugin(plugin, 1)
        }
    }
}
