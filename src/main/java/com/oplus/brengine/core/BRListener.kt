/*
 * Receives plugin lifecycle callbacks from the backup/restore engine and writes each one to BRLog
 * at debug level, without changing any state. The nested data classes carry the per-plugin
 * payloads: preview size and count, progress counts, and the end result with file details. Because
 * the class is open, subclasses can override any callback.
 */
package com.oplus.brengine.core

import android.os.Bundle
import app.backup.util.BRLog
import app.backup.util.shortHashCode
import com.oplus.brengine.common.PluginFileInfo
import com.oplus.brengine.common.PluginInfo
import java.io.IOException

/**
 * Plugin status listener that logs each callback.
 */
open class BRListener : PluginStatusListener {
    /**
     * Lazy, so the tag is built on the first log call; the shortHashCode suffix marks which
     * listener instance wrote each line.
     */
    private val mTag by lazy { "BRListener-${shortHashCode(this)}" }

    data class PluginPreviewData(var size: Long, var count: Int, var bundle: Bundle?)
    data class PluginProgressData(var completeCount: Int, var maxCount: Int,
                                  var bundle: Bundle?)
    /**
     * completeCount and maxCount are val, unlike the other fields, so they stay fixed once an end
     * event is built.
     */
    data class PluginEndData(var result: Int, val completeCount: Int, val maxCount: Int,
                             var fileInfo: List<PluginFileInfo>?, var bundle: Bundle?)

    /**
     * Callback for notify plugin preview
     */
    override fun onPluginLoad(plugin: PluginInfo, data: PluginPreviewData) {
        BRLog.debug(mTag, "onPluginPreview ${plugin.uniqueId} $data")
    }

    /**
     * Callback for notify plugin start
     */
    override fun onPluginStart(plugin: PluginInfo) {
        BRLog.debug(mTag, "onPluginStart ${plugin.uniqueId} ${plugin.packageName}")
    }

    /**
     * Callback for notify plugin progress
     */
    override fun onPluginUnload(plugin: PluginInfo, data: PluginProgressData) {
    }

    /**
     * Callback for notify plugin end
     */
    override fun onPluginEnd(plugin: PluginInfo, data: PluginEndData) {
        BRLog.debug(mTag, "onPluginEnd ${plugin.uniqueId} $data")
    }

    /**
     * Callback for notify all plugin end
     */
    @Throws(IOException::class)
    override fun onAllPluginEnd() {
        BRLog.debug(mTag, "onAllPluginEnd")
    }

    /**
     * Callback for notify plugin process error
     */
    override fun onPluginError(plugin: PluginInfo?, bundle: Bundle?, e: Throwable?) {
        // A null bundle makes both values null. A bundle without these keys gives -1 and an empty
        // string.
        val errorType = bundle?.getInt("error_type", -1)
        val errorMessage = bundle?.getString("error_message", "")
        BRLog.debug(mTag, "onPluginError ${plugin?.uniqueId}, errorType = $errorType, " +
                "errorMessage = $errorMessage ,error ${e?.message}")
    }
}
