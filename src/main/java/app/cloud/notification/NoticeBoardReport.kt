/*
 * Builds the argument map for the notice board detail view event; only enter_id changes from call
 * to call.
 */
package app.cloud.notification

import java.util.Collections
import java.util.HashMap

/**
 *  通知中心页面明细埋点
 */
object NoticeBoardReport {
    @JvmStatic
    fun buildDetailArgs(enterId: String): Map<String, String> {
        // Read-only wrapper: callers cannot add or change keys.
        return Collections.unmodifiableMap(HashMap<String, String>().apply {
            put("log_tag", "notice_board")
            put("event_id", "notice_board_detail")
            put("type", "view")
            put("exposure_type", "page_out")
            put("enter_id", enterId)
        })
    }
}
