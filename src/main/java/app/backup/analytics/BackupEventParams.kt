/*
 * Builds read-only String maps of analytics parameters for five events, each combining fixed
 * log_tag, event_id, type and event_result values with the caller's strings. Every builder fills
 * its own fresh HashMap and wraps it with Collections.unmodifiableMap, so no state is shared
 * between calls and the receiver cannot change the map.
 */
package app.backup.analytics

import java.util.Collections
import java.util.HashMap

object BackupEventParams {

    @JvmStatic
    fun buildCombineDialogBtnEvent(
        btnText: String,
        scene: String,
        pkg: String
    ): Map<String, String> {
        val logMap = HashMap<String, String>()
        logMap["log_tag"] = "homepage"
        logMap["event_id"] = "switch_combine_dialog_btn"
        logMap["type"] = "click"
        logMap["event_result"] = "page"
        // Values are stored as given. Because the parameters are non-null Strings, a Java caller
        // passing null fails with NullPointerException before anything is stored.
        logMap["btn_text"] = btnText
        logMap["scene"] = scene
        logMap["pkg"] = pkg
        // A put on the returned map throws UnsupportedOperationException, so a caller that needs
        // extra keys must copy it first.
        return Collections.unmodifiableMap(logMap)
    }

    @JvmStatic
    fun buildSwitchPageEvent(
        switchList: String,
        recommendSwitch: String,
        scene: String,
        pkg: String
    ): Map<String, String> {
        val logMap = HashMap<String, String>()
        logMap["log_tag"] = "homepage"
        logMap["event_id"] = "switch_page"
        logMap["type"] = "view"
        logMap["event_result"] = "empty"
        logMap["switch_list"] = switchList
        logMap["recommend_switch"] = recommendSwitch
        logMap["scene"] = scene
        logMap["pkg"] = pkg
        return Collections.unmodifiableMap(logMap)
    }

    @JvmStatic
    fun buildSwitchPageBtnEvent(
        switchList: String,
        recommendSwitch: String,
        btnText: String,
        scene: String,
        pkg: String
    ): Map<String, String> {
        val logMap = HashMap<String, String>()
        logMap["log_tag"] = "homepage"
        logMap["event_id"] = "switch_page_btn"
        logMap["type"] = "click"
        logMap["event_result"] = "page"
        logMap["switch_list"] = switchList
        logMap["recommend_switch"] = recommendSwitch
        logMap["btn_text"] = btnText
        logMap["scene"] = scene
        logMap["pkg"] = pkg
        return Collections.unmodifiableMap(logMap)
    }

    @JvmStatic
    fun buildRemindDialogEvent(
        typeId: String,
        scene: String,
        pkg: String
    ): Map<String, String> {
        val logMap = HashMap<String, String>()
        logMap["log_tag"] = "homepage"
        logMap["event_id"] = "switch_remind_dialog"
        logMap["type"] = "view"
        logMap["event_result"] = "empty"
        logMap["type_id"] = typeId
        logMap["scene"] = scene
        logMap["pkg"] = pkg
        return Collections.unmodifiableMap(logMap)
    }

    @JvmStatic
    fun buildRemindDialogBtnEvent(
        typeId: String,
        btnText: String,
        scene: String,
        pkg: String
    ): Map<String, String> {
        val logMap = HashMap<String, String>()
        logMap["log_tag"] = "homepage"
        logMap["event_id"] = "switch_remind_dialog_btn"
        logMap["type"] = "click"
        // This click event records event_result as "empty", while the other two click builders
        // here record "page".
        logMap["event_result"] = "empty"
        logMap["type_id"] = typeId
        logMap["btn_text"] = btnText
        logMap["scene"] = scene
        logMap["pkg"] = pkg
        return Collections.unmodifiableMap(logMap)
    }
}
