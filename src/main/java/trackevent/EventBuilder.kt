package trackevent

/** Exposure event of an operation tip (its trackId) shown on a page. */
object EventBuilder {
    @JvmStatic
    fun build(trackId: String, page: String): Map<String, String> = hashMapOf(
        "log_tag" to "operation",
        "event_id" to "operation_tip_view",
        "type" to "view",
        "track_id" to trackId,
        "page" to page
    )
}
