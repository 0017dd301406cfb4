/*
 * Builds read-only parameter maps for a view of the switch page and a click on its button, under a
 * different log_tag than BackupEventParams. Both share the five switch-state strings, the click
 * adds btn_text, and each call wraps a fresh HashMap with Collections.unmodifiableMap.
 */
package app.backup.analytics

import java.util.Collections
import java.util.HashMap

object SwitchEventParams {
    @JvmStatic
    fun buildSwitchPageEvent(
        switchList: String,
        recommendSwitch: String,
        isRecommend: String,
        fromClone: String,
        isQuick: String
    ): Map<String, String> {
        val logMap = HashMap<String, String>()
        logMap["log_tag"] = "ocloud_guide"
        logMap["event_id"] = "switch_page"
        logMap["type"] = "view"
        logMap["event_result"] = "empty"
        logMap["switch_list"] = switchList
        logMap["recommend_switch"] = recommendSwitch
        // Flags such as isRecommend are passed as Strings and stored verbatim, so the caller
        // chooses their text form.
        logMap["is_recommend"] = isRecommend
        logMap["from_clone"] = fromClone
        logMap["is_quick"] = isQuick
        return Collections.unmodifiableMap(logMap)
    }

    @JvmStatic
    fun buildSwitchPageBtnEvent(
        switchList: String,
        recommendSwitch: String,
        isRecommend: String,
        fromClone: String,
        isQuick: String,
        btnText: String
    ): Map<String, String> {
        val logMap = HashMap<String, String>()
        logMap["log_tag"] = "ocloud_guide"
        logMap["event_id"] = "switch_page_btn"
        logMap["type"] = "click"
        // Unlike the click events in BackupEventParams, this one records event_result as
        // "jump_out".
        logMap["event_result"] = "jump_out"
        logMap["switch_list"] = switchList
        logMap["recommend_switch"] = recommendSwitch
        logMap["is_recommend"] = isRecommend
        logMap["from_clone"] = fromClone
        logMap["is_quick"] = isQuick
        logMap["btn_text"] = btnText
        return Collections.unmodifiableMap(logMap)
    }
}
