/*
 * Builds read-only string maps of tracking parameters for notice-bar, page and switch-dialog
 * events. Each function fills a fresh HashMap with the same "log_tag" value, a fixed event id,
 * type and event result, then the caller's values, and returns it wrapped as unmodifiable. Nothing
 * is shared between calls, so they can run in any order or concurrently.
 */
package app.log.events

import java.util.Collections
import java.util.HashMap

/**
 * 各类埋点事件的参数构建
 */
object EventParamsBuilder {
    /**
     * JvmStatic emits a real static method, so Java callers can write
     * EventParamsBuilder.noticeBarView(text) without going through INSTANCE.
     */
    @JvmStatic
    fun noticeBarView(text: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("log_tag", "ocloud_msg")
        params.put("event_id", "notice_bar")
        params.put("type", "view")
        params.put("event_result", "empty")
        params.put("text", text)
        // The backing map never leaves this function, so the returned view cannot change; a put on
        // it throws UnsupportedOperationException.
        return Collections.unmodifiableMap<String, String>(params)
    }

    @JvmStatic
    fun noticeBarClick(text: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("log_tag", "ocloud_msg")
        params.put("event_id", "notice_bar_btn")
        params.put("type", "click")
        // Only the button click records "jump_out" as its result; every other event here sends
        // "empty".
        params.put("event_result", "jump_out")
        params.put("text", text)
        return Collections.unmodifiableMap<String, String>(params)
    }

    @JvmStatic
    fun pageView(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("log_tag", "ocloud_msg")
        params.put("event_id", "page")
        params.put("type", "view")
        params.put("event_result", "empty")
        return Collections.unmodifiableMap<String, String>(params)
    }

    @JvmStatic
    fun switchButtonClick(action: String, switchName: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("log_tag", "ocloud_msg")
        params.put("event_id", "switch_btn")
        params.put("type", "click")
        params.put("event_result", "empty")
        // action and switchName are stored exactly as passed; "switch_name" is the same key the
        // two dialog events below use.
        params.put("action", action)
        params.put("switch_name", switchName)
        return Collections.unmodifiableMap<String, String>(params)
    }

    @JvmStatic
    fun switchDialogView(switchName: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("log_tag", "ocloud_msg")
        params.put("event_id", "switch_confirm_dialog")
        params.put("type", "view")
        params.put("event_result", "empty")
        params.put("switch_name", switchName)
        return Collections.unmodifiableMap<String, String>(params)
    }

    @JvmStatic
    fun switchDialogClick(switchName: String, resultId: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("log_tag", "ocloud_msg")
        params.put("event_id", "switch_confirm_dialog_btn")
        params.put("type", "click")
        params.put("event_result", "empty")
        params.put("switch_name", switchName)
        // result_id appears only on the dialog click event, next to the switch name that was
        // confirmed.
        params.put("result_id", resultId)
        return Collections.unmodifiableMap<String, String>(params)
    }
}
