package track

/** Events of the cloud space page. */
object SpaceTrackEvents {
    @JvmStatic
    fun sortMenuClick(): Map<String, String> = hashMapOf(
        "log_tag" to "cloud_space",
        "event_id" to "space_sort_menu",
        "type" to "click"
    )

    /** deletedMode is "1" while the page shows the deleted files, else "0". */
    @JvmStatic
    fun pageExposure(deletedMode: String): Map<String, String> = hashMapOf(
        "log_tag" to "cloud_space",
        "event_id" to "space_page",
        "type" to "view",
        "deleted_mode" to deletedMode
    )
}
