/*
 * Builds the event maps of the order management page. Each map has log_tag cloud_order plus its
 * event id and a view or click type, and each call makes a new map.
 */
package statevent

/** Events of the order management page. */
object OrderStatisticsEvents {
    private fun event(eventId: String, type: String): Map<String, String> = hashMapOf(
        "log_tag" to "cloud_order",
        "event_id" to eventId,
        "type" to type
    )

    @JvmStatic
    fun pageShow(): Map<String, String> = event("order_page", "view")

    @JvmStatic
    fun historyOrderClick(): Map<String, String> = event("order_history", "click")

    @JvmStatic
    fun autoPayClick(): Map<String, String> = event("order_auto_pay", "click")
}
