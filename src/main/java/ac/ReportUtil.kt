package ac

import track.CloudTrackManagerV3

/** One statistics event of a page: what was used, on which page, of what kind, entered from where. */
object ReportUtil {
    @JvmStatic
    fun reportEvent(eventId: String, pageId: String, type: String, source: String) {
        CloudTrackManagerV3.getInstance().track(
            mapOf("event_id" to eventId, "page_id" to pageId, "type" to type, "source" to source)
        )
    }
}
