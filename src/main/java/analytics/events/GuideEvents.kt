/*
 * Builds the read-only event map for a guide-page restore request, combining fixed tag, id, result
 * and type values with the caller's reason, success flag and status.
 */
package analytics.events

import java.util.Collections

object GuideEvents {

    @JvmStatic
    fun restoreRequest(reason: String, isSuc: String, status: String): Map<String, String> = HashMap<String, String>().apply {
        this["log_tag"] = "guide_page"
        this["event_id"] = "ocloud_newguide_restore_request"
        this["event_result"] = "empty"
        this["type"] = "click"
        this["type_id"] = "1"
        this["reason"] = reason
        this["is_suc"] = isSuc
        this["status"] = status
    }.let { Collections.unmodifiableMap(it) }
}
