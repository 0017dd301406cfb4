/*
 * Passes every event unchanged to the next link and does nothing else. It is used for the chain's
 * HEAD and TAIL sentinels. It also serves as a base class whose overrides call super to keep the
 * event moving. A null link makes each method a no-op.
 */
package filter

import android.content.Context
import android.os.Bundle
import com.oplus.brengine.common.PluginInfo

/**
 * 默认实现，将各环节事件直接传递给下一个节点
 */
open class ForwardingFilter : Filter {
    /**
     * Forwarding is a direct call, so it returns only after all later filters have handled the
     * event.
     */
    override fun onPluginEnd(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        next?.onPluginEnd(pluginInfo, target, context)
    }

    /**
     * The started event goes on unchanged; a subclass that skips super here stops it for all later
     * filters.
     */
    override fun onPluginStart(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        next?.onPluginStart(pluginInfo, target, context)
    }

    override fun onPluginStop(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        next?.onPluginStop(pluginInfo, target, context)
    }

    override fun onInit(next: FilterChain.NextLink?, target: Bundle, context: Context) {
        next?.onInit(target, context)
    }

    override fun onPluginRun(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        next?.onPluginRun(pluginInfo, target, context)
    }

    override fun onPluginAbort(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        next?.onPluginAbort(pluginInfo, target, context)
    }

    override fun onException(next: FilterChain.NextLink?, plugin: PluginInfo?, data: Bundle?, context: Context, ex: Throwable) {
        next?.onException(plugin, data, context, ex)
    }
}
