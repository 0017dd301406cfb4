/*
 * Builds the click event for the my_tab exchange center entry: four constant entries in a new
 * HashMap, returned as a read-only view that rejects put.
 */
package analytics

import java.util.Collections

object SpaceExchangeEvents {

    /**
     * 我的页面——兑换中心入口点击事件
     */
    @JvmStatic
    fun spaceExchangeClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "my_tab",
            "event_id" to "clk_ocloud_space_exchange",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }
}
