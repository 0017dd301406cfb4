package com.oplus.brengine.core

import android.os.Bundle
import com.oplus.brengine.common.PluginInfo
import java.io.IOException

/**
 * Plugin status callbacks. The engine reports through BRPluginController; each of its calls is the
 * matching callback here: load is the preview, remove the start, unload the progress, start the
 * end, notifyFailure the error and prepare the end of all plugins.
 */
interface PluginStatusListener : BRPluginController {
    fun onPluginLoad(plugin: PluginInfo, data: BRListener.PluginPreviewData)

    fun onPluginStart(plugin: PluginInfo)

    fun onPluginUnload(plugin: PluginInfo, data: BRListener.PluginProgressData)

    fun onPluginEnd(plugin: PluginInfo, data: BRListener.PluginEndData)

    @Throws(IOException::class)
    fun onAllPluginEnd()

    fun onPluginError(plugin: PluginInfo?, bundle: Bundle?, e: Throwable?)

    override fun prepare() = onAllPluginEnd()

    override fun load(pluginInfo: PluginInfo, listener: BRListener.PluginPreviewData?) {
        listener?.let { onPluginLoad(pluginInfo, it) }
    }

    override fun unload(pluginInfo: PluginInfo, listener: BRListener.PluginProgressData?) {
        listener?.let { onPluginUnload(pluginInfo, it) }
    }

    override fun start(pluginInfo: PluginInfo, listener: BRListener.PluginEndData?) {
        listener?.let { onPluginEnd(pluginInfo, it) }
    }

    override fun remove(pluginInfo: PluginInfo) = onPluginStart(pluginInfo)

    override fun notifyFailure(pluginInfo: PluginInfo?, packageInfo: Bundle?, throwable: Throwable) =
        onPluginError(pluginInfo, packageInfo, throwable)
}
