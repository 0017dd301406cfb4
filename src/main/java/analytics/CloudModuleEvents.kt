/*
 * Builds the parameter maps for three events logged under ocloud_space_tab: entering module
 * editing, saving that edit, and viewing the tab. Each call fills a new HashMap and returns it
 * wrapped read-only, so the calls share no state and can run in any order.
 */
package analytics

import java.util.Collections

object CloudModuleEvents {
    //编辑云模块入口点击
    @JvmStatic
    fun editModulesEnterEvent(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "ocloud_space_tab",
            "event_id" to "edit_cloud_modules_enter",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    //编辑云模块保存
    @JvmStatic
    fun editModulesSaveEvent(isMoved: String): MutableMap<String, String> {
        // isMoved is stored unchecked under is_moved, and an empty string is sent as an empty
        // value.
        val map = hashMapOf(
            "log_tag" to "ocloud_space_tab",
            "event_id" to "edit_cloud_modules_save",
            "type" to "click",
            "event_result" to "page",
            "is_moved" to isMoved
        )
        return Collections.unmodifiableMap(map)
    }

    //Tab页曝光
    @JvmStatic
    fun pageViewEvent(isData: String): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "ocloud_space_tab",
            "event_id" to "page",
            "type" to "view",
            "event_result" to "empty",
            "is_data" to isData
        )
        return Collections.unmodifiableMap(map)
    }
}
