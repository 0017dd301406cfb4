/*
 * Defines the chain that carries plugin-flow events through named filters. A fire method starts an
 * event at the front of the chain, and each filter passes it on through a NextLink. NextLink
 * methods mirror the Filter callbacks, minus the link argument.
 */
package filter

import android.content.Context
import android.os.Bundle
import com.oplus.brengine.common.PluginInfo

/**
 * "流程过滤器"职责链接口
 */
interface FilterChain {
    fun firePluginAdded(pluginInfo: PluginInfo, target: Bundle?)
    fun fireException(plugin: PluginInfo?, data: Bundle?, context: Context, cause: Throwable)
    fun fireInit(target: Bundle, context: Context)
    fun firePluginStart(pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun firePluginRun(pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun firePluginStop(pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun firePluginEnd(pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun firePluginAbort(pluginInfo: PluginInfo, target: Bundle, context: Context)
    /**
     * Returns the chain itself, so several additions can be written as one expression.
     */
    fun addFilter(name: String, filter: Filter): FilterChain
    /**
     * Takes the same name used in addFilter; names are unique per chain.
     */
    fun removeFilter(name: String): Filter?

    /**
     * 事件传递接口，用于对流程事件的传播
     */
    interface NextLink {
        fun onInit(target: Bundle, context: Context)
        fun onPluginStart(pluginInfo: PluginInfo, target: Bundle, context: Context)
        fun onPluginRun(pluginInfo: PluginInfo, target: Bundle, context: Context)
        fun onPluginStop(pluginInfo: PluginInfo, target: Bundle, context: Context)
        fun onPluginAbort(pluginInfo: PluginInfo, target: Bundle, context: Context)
        fun onPluginEnd(pluginInfo: PluginInfo, target: Bundle, context: Context)
        fun onException(plugin: PluginInfo?, data: Bundle?, context: Context, cause: Throwable)
    }
}
