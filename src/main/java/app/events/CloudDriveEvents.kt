/*
 * Builds the key/value maps that describe cloud drive analytics events, with one factory method
 * per event id. Each factory fills a new HashMap and returns it wrapped by
 * Collections.unmodifiableMap, so every call gets its own map that callers can read but not
 * change. The object keeps no state between calls, so the factories may be called in any order.
 * Every map holds log_tag "cloud_drive", a type of "click" or "view", and an event_id. Some maps
 * also add event_result or caller-supplied fields such as type_id, scene, title, classify_name or
 * status.
 */
package app.events

import java.util.Collections
import java.util.HashMap

object CloudDriveEvents {

    /**
     * Each call builds a fresh map, so two calls never share one. Only the unmodifiable wrapper
     * escapes the method, so a put, remove or clear on the result throws
     * UnsupportedOperationException and the values stay as set here.
     */
    @JvmStatic
    fun saveFolderEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                // These three keys, log_tag, type and event_id, are the whole map for the
                // no-argument click factories. Those maps have no event_result entry.
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_save_folder")
            }
        )

    /**
     * Has the same three keys as saveFolderEvent and differs only in event_id. Two calls return
     * maps that are equal under Map.equals, because the wrapper passes equality through to the
     * HashMap.
     */
    @JvmStatic
    fun settingEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_setting")
            }
        )

    @JvmStatic
    fun cellularDataSettingEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                // The event_id is stored exactly as written, including the upper-case letter, and
                // nothing normalises it.
                put("event_id", "cloud_drive_setting_Cellular_data")
            }
        )

    /**
     * Takes no arguments, so the result is the same three-key click map every time.
     */
    @JvmStatic
    fun transportEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_transport")
            }
        )

    /**
     * The typeId is stored unchanged under type_id with no check, so an empty string is recorded
     * as an empty value. Because the parameter is a non-null Kotlin String, a null passed from
     * Java is rejected with a NullPointerException before any map is built.
     */
    @JvmStatic
    fun uploadAllOnEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_all_on")
                put("type_id", typeId)
            }
        )

    /**
     * Has the same keys as uploadAllOnEvent; only event_id differs, so a consumer tells the two
     * apart by event_id alone.
     */
    @JvmStatic
    fun uploadAllSuspendEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_all_suspend")
                put("type_id", typeId)
            }
        )

    /**
     * Together with the doc, other, photo and video factories below, this forms a family of
     * three-key click events that differ only in event_id.
     */
    @JvmStatic
    fun uploadAudioEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_audio")
            }
        )

    @JvmStatic
    fun uploadDocEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_doc")
            }
        )

    /**
     * Has the same shape as uploadAllOnEvent but a different event_id, so the two are separate
     * events rather than one event with a flag.
     */
    @JvmStatic
    fun uploadOnEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_on")
                put("type_id", typeId)
            }
        )

    @JvmStatic
    fun uploadOtherEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                // The id ends in "_oth"; the map stores this literal string.
                put("event_id", "cloud_drive_upload_oth")
            }
        )

    @JvmStatic
    fun uploadPhotoEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_photo")
            }
        )

    /**
     * Unlike the upload on and suspend factories, retry takes no typeId, so its map has no type_id
     * key.
     */
    @JvmStatic
    fun uploadRetryEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_retry")
            }
        )

    /**
     * Has the same four keys as uploadOnEvent; the suspend and on variants differ only by
     * event_id.
     */
    @JvmStatic
    fun uploadSuspendEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_suspend")
                put("type_id", typeId)
            }
        )

    @JvmStatic
    fun uploadVideoEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_upload_video")
            }
        )

    /**
     * This is the first factory here that sets event_result, with the value "page". The
     * classify_name value is copied verbatim from the caller. The order of the puts has no effect,
     * because a HashMap does not keep insertion order.
     */
    @JvmStatic
    fun fireClassifyButtonEvent(classifyName: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "detail_fire_classify_btn")
                put("type", "click")
                put("event_result", "page")
                put("classify_name", classifyName)
            }
        )

    /**
     * All four arguments are stored as given under status, type_id, io_fail and meta_fail; the
     * method does not interpret or combine them. The map has the same keys as uploadResultEvent
     * apart from event_id, and its type is "click".
     */
    @JvmStatic
    fun downloadResultEvent(status: String, typeId: String, ioFail: String, metaFail: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "download_res")
                put("status", status)
                put("type_id", typeId)
                put("io_fail", ioFail)
                put("meta_fail", metaFail)
            }
        )

    /**
     * This map is the base for the two-argument overload below, which copies it into a new HashMap
     * and adds type_id. Any key added here therefore appears in both variants.
     */
    @JvmStatic
    fun fireClassifyPageEvent(title: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "fire_classify_page")
                put("type", "view")
                put("event_result", "empty")
                put("title", title)
            }
        )

    /** The classify page event with the action that caused it: "1" the page shown, "2".."4" a sort change. */
    @JvmStatic
    fun fireClassifyPageEvent(typeId: String, title: String): Map<String, String> =
        Collections.unmodifiableMap(HashMap(fireClassifyPageEvent(title)).apply { put("type_id", typeId) })

    /**
     * The type is "view" and both type_id and title come from the caller. The key set matches the
     * two-argument fireClassifyPageEvent; the two differ only in event_id.
     */
    @JvmStatic
    fun sortButtonEvent(typeId: String, title: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "sort_btn")
                put("type", "view")
                put("event_result", "empty")
                put("type_id", typeId)
                put("title", title)
            }
        )

    /**
     * Sets event_result to "empty", as the confirm factory below does; storeDirUploadEvent uses
     * "page" instead.
     */
    @JvmStatic
    fun storeDirNewFireButtonEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "store_dir_new_fire_btn")
                put("type", "click")
                put("event_result", "empty")
            }
        )

    /**
     * Has the same four keys as storeDirNewFireButtonEvent and differs only in event_id.
     */
    @JvmStatic
    fun storeDirNewFireConfirmEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "store_dir_new_fire_confirm")
                put("type", "click")
                put("event_result", "empty")
            }
        )

    @JvmStatic
    fun storeDirUploadEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "store_dir_upload")
                put("type", "click")
                put("event_result", "page")
            }
        )

    /**
     * For example, uploadResultEvent("1", "2", "0", "0") yields log_tag cloud_drive, type click,
     * event_id upload_res, status 1, type_id 2, io_fail 0 and meta_fail 0, which is seven entries.
     */
    @JvmStatic
    fun uploadResultEvent(status: String, typeId: String, ioFail: String, metaFail: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "upload_res")
                put("status", status)
                put("type_id", typeId)
                put("io_fail", ioFail)
                put("meta_fail", metaFail)
            }
        )

    /**
     * Has the same key set as sortButtonEvent: type "view", event_result "empty", and
     * caller-supplied type_id and title.
     */
    @JvmStatic
    fun viewsSwitchButtonEvent(typeId: String, title: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "views_switch_btn")
                put("type", "view")
                put("event_result", "empty")
                put("type_id", typeId)
                put("title", title)
            }
        )

    /**
     * A view event with event_result "empty" and no caller fields, so every call yields equal
     * four-entry maps.
     */
    @JvmStatic
    fun chooseStoreDirPageEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("event_id", "choose_store_dir_page")
                put("type", "view")
                put("event_result", "empty")
            }
        )

    /**
     * The title is the only caller field; unlike fireClassifyPageEvent, no event_result is set
     * here.
     */
    @JvmStatic
    fun addEvent(title: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_add")
                put("title", title)
            }
        )

    @JvmStatic
    fun addFolderEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_add_folder")
            }
        )

    /**
     * The scene value is stored as given; deleteEvent uses the same scene key, so the two maps
     * share a shape and differ in event_id.
     */
    @JvmStatic
    fun allSelectEvent(scene: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_all_select")
                put("scene", scene)
            }
        )

    @JvmStatic
    fun checkFileEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_check_file")
            }
        )

    @JvmStatic
    fun checkPicEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_check_pic")
            }
        )

    @JvmStatic
    fun clickPathEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_clk_path")
            }
        )

    /**
     * The only clk_ factory that takes an argument; typeId goes under type_id unchanged.
     */
    @JvmStatic
    fun clickPlayEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_clk_play")
                put("type_id", typeId)
            }
        )

    /**
     * The clk_upload ids are separate from the plain upload ids such as the one from
     * uploadAudioEvent; each such pair differs only in its event_id string.
     */
    @JvmStatic
    fun clickUploadAudioEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_clk_upload_audio")
            }
        )

    @JvmStatic
    fun clickUploadDocEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_clk_upload_doc")
            }
        )

    @JvmStatic
    fun clickUploadOtherEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_clk_upload_oth")
            }
        )

    @JvmStatic
    fun clickUploadPhotoEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_clk_upload_photo")
            }
        )

    @JvmStatic
    fun clickUploadVideoEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_clk_upload_video")
            }
        )

    /**
     * Has the same keys as allSelectEvent, with scene as the caller-supplied value.
     */
    @JvmStatic
    fun deleteEvent(scene: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_delete")
                put("scene", scene)
            }
        )

    /**
     * This is the only cloud_drive_ event id here recorded with type "view" rather than "click".
     */
    @JvmStatic
    fun detailEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "view")
                put("event_id", "cloud_drive_detail")
            }
        )

    @JvmStatic
    fun downloadEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_download")
            }
        )

    /**
     * Mirrors uploadAllOnEvent with a download id: four keys, with typeId under type_id.
     */
    @JvmStatic
    fun downloadAllOnEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_download_all_on")
                put("type_id", typeId)
            }
        )

    @JvmStatic
    fun downloadAllSuspendEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_download_all_suspend")
                put("type_id", typeId)
            }
        )

    /**
     * Mirrors uploadOnEvent; the typeId is stored as given.
     */
    @JvmStatic
    fun downloadOnEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_download_on")
                put("type_id", typeId)
            }
        )

    /**
     * Like uploadRetryEvent, this takes no typeId, so its map has three keys.
     */
    @JvmStatic
    fun downloadRetryEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_download_retry")
            }
        )

    /**
     * Mirrors uploadSuspendEvent with a download id.
     */
    @JvmStatic
    fun downloadSuspendEvent(typeId: String): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_download_suspend")
                put("type_id", typeId)
            }
        )

    @JvmStatic
    fun moveEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_move")
            }
        )

    /**
     * The recycle bin open, delete and recover factories all build three-key click maps that
     * differ only in event_id.
     */
    @JvmStatic
    fun recycleBinEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_recycle_bin")
            }
        )

    @JvmStatic
    fun recycleBinDeleteEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_recycle_bin_delete")
            }
        )

    @JvmStatic
    fun recycleBinRecoverEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_recycle_bin_recover")
            }
        )

    /**
     * Like every factory here, this reads no shared state, so its result does not depend on
     * earlier calls.
     */
    @JvmStatic
    fun renamedEvent(): Map<String, String> =
        Collections.unmodifiableMap(
            HashMap<String, String>().apply {
                put("log_tag", "cloud_drive")
                put("type", "click")
                put("event_id", "cloud_drive_renamed")
            }
        )
}
