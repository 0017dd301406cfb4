/*
 * Reports chain events to a BRPluginController, building its data objects from values PluginErrors
 * reads out of the event Bundle. Each override calls super first, so later filters finish handling
 * the event before the controller is told. A later filter that throws has its Exception caught
 * inside its own dispatch, so the controller call here still runs.
 */
package filter

import android.content.Context
import android.os.Bundle
import com.oplus.brengine.common.PluginErrors
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.core.BRListener
import com.oplus.brengine.core.BRPluginController

/**
 * 原始流程中的消息回调拦截器
 */
class ListenerFilter(
        var brListener: BRPluginController
) : ForwardingFilter() {

    override fun onPluginEnd(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        super.onPluginEnd(next, pluginInfo, target, context)
        // The end event is reported through start(). The result is read with a second argument of
        // 1, followed by completed count, total count, status and the bundle itself.
        brListener.start(pluginInfo, BRListener.PluginEndData(
                PluginErrors.getResult(target, 1),
                PluginErrors.getCompleteCount(target),
                PluginErrors.getCount(target),
                PluginErrors.getStatus(target),
                target))
    }

    override fun onPluginStart(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        super.onPluginStart(next, pluginInfo, target, context)
        // The start event is reported through load() with size and count from the bundle.
        brListener.load(pluginInfo, BRListener.PluginPreviewData(
                PluginErrors.getSize(target),
                PluginErrors.getCount(target),
                target))
    }

    override fun onInit(next: FilterChain.NextLink?, target: Bundle, context: Context) {
        super.onInit(next, target, context)
        // Init has no plugin, so prepare() takes no data.
        brListener.prepare();
    }

    override fun onPluginRun(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        super.onPluginRun(next, pluginInfo, target, context)
        // The run event is reported through remove() with only the plugin.
        brListener.remove(pluginInfo)
    }


    override fun onPluginAbort(next: FilterChain.NextLink?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        super.onPluginAbort(next, pluginInfo, target, context)
        brListener.unload(pluginInfo, BRListener.PluginProgressData(
                    PluginErrors.getCompleteCount(target),
                    PluginErrors.getCount(target),
                    target))
    }

    override fun onException(next: FilterChain.NextLink?, plugin: PluginInfo?, data: Bundle?, context: Context, ex: Throwable) {
        super.onException(next, plugin, data, context, ex)
        // Plugin and data can be null here and are passed on as they are.
        brListener.notifyFailure(plugin, data, ex)
    }
}
