/*
 * Each method reports one click or view event of the storage settings page through
 * CloudTrackManagerV3.upload2, all under log tag storage_settings.
 */
package track

/** Events of the storage settings page: its buttons, its list items and the time spent on it. */
object StorageStatsTracker {
    private fun report(eventId: String, type: String, extra: Map<String, String> = emptyMap()) {
        // extra is added last, so a key such as type in extra would replace the fixed value.
        val params = hashMapOf("log_tag" to "storage_settings", "event_id" to eventId, "type" to type)
        params.putAll(extra)
        CloudTrackManagerV3.getInstance().upload2(params)
    }

    @JvmStatic
    fun trackLevelUpClick() = report("storage_level_up", "click")

    @JvmStatic
    fun trackFamilyClick() = report("storage_family", "click")

    @JvmStatic
    fun trackBackupClick() = report("storage_backup", "click")

    @JvmStatic
    fun trackStorageListClick() = report("storage_list", "click")

    @JvmStatic
    fun trackExpandClick() = report("storage_expand", "click")

    /**
     * A null item name is sent as an empty string.
     */
    @JvmStatic
    fun trackItemClick(name: String?) = report("storage_item", "click", mapOf("item_name" to (name ?: "")))

    @JvmStatic
    fun trackStayDuration(stayTime: String) =
        report("storage_settings_page", "view", mapOf("exposure_type" to "page_out", "stay_time" to stayTime))
}
