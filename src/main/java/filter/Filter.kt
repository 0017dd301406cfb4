/*
 * Declares the callbacks a filter receives at each stage of the plugin flow. Each callback gets
 * the link to the next entry, and an event reaches later filters only if the implementation calls
 * the matching method on that link.
 */
package filter

import android.content.Context
import android.os.Bundle
import com.oplus.brengine.common.PluginInfo

/**
 * 插件框架中的流程拦截器，封装了核心流程中各环节的回调
 */
interface Filter {
    fun onPluginEnd(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun onPluginStart(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun onPluginStop(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun onInit(next: FilterChain.NextLink?, target: Bundle, context: Context)
    fun onPluginRun(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context)
    fun onPluginAbort(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context)
    /**
     * Plugin and data can be null here, as when the failure came from an init event.
     */
    fun onException(next: FilterChain.NextLink?, pluginInfo: PluginInfo?, data: Bundle?, context: Context, ex: Throwable)
}
