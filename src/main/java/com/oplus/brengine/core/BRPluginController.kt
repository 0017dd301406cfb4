/*
 * Declares what a plugin controller must offer: a prepare step that may throw IOException, load,
 * unload, start and remove for a PluginInfo, and failure reporting with an optional Bundle.
 */
package com.oplus.brengine.core

import android.os.Bundle
import com.oplus.brengine.common.PluginInfo
import java.io.IOException

interface BRPluginController {
    @Throws(IOException::class)
    fun prepare()

    fun load(pluginInfo: PluginInfo,listener: BRListener.PluginPreviewData?)

    fun unload(pluginInfo: PluginInfo,listener: BRListener.PluginProgressData?)

    fun start(pluginInfo: PluginInfo,listener: BRListener.PluginEndData?)

    fun remove(pluginInfo: PluginInfo)

    fun notifyFailure(pluginInfo:PluginInfo?, packageInfo:Bundle?, throwable: Throwable)
}
