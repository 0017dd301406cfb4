/*
 * Each method sends one backup_space event through CloudTrackManagerV3.upload2, built from an
 * event id, a type (view or click) and a few extra fields.
 */
package tracking

import track.CloudTrackManagerV3

/** Events of the backup detail and backup info pages (enter, leave with stay time, actions). */
object StatisticsReporter {
    private const val LOG_TAG = "backup_space"

    private fun report(eventId: String, type: String, extra: Map<String, String> = emptyMap()) {
        // Extra fields are added after the fixed three, so a same-named key would replace log_tag,
        // event_id or type.
        val params = hashMapOf("log_tag" to LOG_TAG, "event_id" to eventId, "type" to type)
        params.putAll(extra)
        CloudTrackManagerV3.getInstance().upload2(params)
    }

    @JvmStatic
    fun reportDetailPageEnter() = report("backup_detail_page", "view", mapOf("exposure_type" to "page_in"))

    @JvmStatic
    fun reportDetailPageLeave(stayTime: String) =
        report("backup_detail_page", "view", mapOf("exposure_type" to "page_out", "stay_time" to stayTime))

    /**
     * event_result is "0" for success and "1" for failure.
     */
    @JvmStatic
    fun reportDeleteResult(success: Boolean) =
        report("backup_detail_delete", "click", mapOf("event_result" to if (success) "0" else "1"))

    @JvmStatic
    fun reportInfoPageEnter() = report("backup_info_page", "view", mapOf("exposure_type" to "page_in"))

    @JvmStatic
    fun reportInfoPageLeave(stayTime: String) =
        report("backup_info_page", "view", mapOf("exposure_type" to "page_out", "stay_time" to stayTime))

    @JvmStatic
    fun reportItemClick() = report("backup_info_item", "click")
}
