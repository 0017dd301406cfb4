/*
 * Builds read-only string maps that describe analytics events for the manage screen, with one
 * builder per event. Every builder fills a new HashMap with log_tag "manage", an event_id, an
 * event_result and a type of click or view, then adds any caller-supplied fields and returns the
 * map through Collections.unmodifiableMap. The object has no fields, so builders share no state
 * and can be called in any order.
 */
package analytics

import java.util.Collections
import java.util.HashMap

object ManageTracker {
    @JvmStatic
    fun buildAdvPopClick(clickInfo: String, trackId: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "family_share_adv_pop_click"
        // This pop click records event_result "empty", while every other click builder in this
        // object records "page".
        map["event_result"] = "empty"
        map["type"] = "click"
        map["click_info"] = clickInfo
        // The key is spelled trackId in camelCase, next to snake_case keys such as click_info;
        // buildAdvPopView, buildAdvClick and buildAdvView use the same spelling.
        map["trackId"] = trackId
        // The wrapper throws UnsupportedOperationException on put or remove, and the HashMap never
        // leaves this method, so the event cannot change after it is built.
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildAdvPopView(trackId: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "family_share_adv_pop_view"
        map["event_result"] = "empty"
        map["type"] = "view"
        map["trackId"] = trackId
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildAdvClick(trackId: String, label: String, btnText: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_adv_click"
        // Carries the same fields as buildAdvView below; only event_id, event_result "page" and
        // type "click" set the two apart.
        map["event_result"] = "page"
        map["type"] = "click"
        map["trackId"] = trackId
        map["label"] = label
        map["btn_text"] = btnText
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildAdvView(trackId: String, label: String, btnText: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_adv_view"
        map["event_result"] = "empty"
        // Every view builder here uses event_result "empty" and type "view".
        map["type"] = "view"
        map["trackId"] = trackId
        map["label"] = label
        map["btn_text"] = btnText
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildCloudBackupClick(): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        // The five no-argument click builders differ only in event_id.
        map["event_id"] = "manage_cloud_zenvevia"
        map["event_result"] = "page"
        map["type"] = "click"
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildCloudDriveClick(): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_cloud_drive"
        map["event_result"] = "page"
        map["type"] = "click"
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildDetailView(exposureType: String, module: String, familyShare: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_detail"
        map["event_result"] = "empty"
        map["type"] = "view"
        // The three arguments are stored without checks, so an empty string is logged as an empty
        // value rather than left out.
        map["exposure_type"] = exposureType
        map["module"] = module
        map["family_share"] = familyShare
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildFamilyShareClick(): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_family_share"
        map["event_result"] = "page"
        map["type"] = "click"
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildPreapplySpaceView(text: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_preapply_space_show"
        map["event_result"] = "empty"
        map["type"] = "view"
        map["text"] = text
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildSourcesClick(): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_sources"
        map["event_result"] = "page"
        map["type"] = "click"
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildUpgradeCloudStorageClick(): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "manage"
        map["event_id"] = "manage_upgrade_cloud_storage"
        map["event_result"] = "page"
        map["type"] = "click"
        return Collections.unmodifiableMap(map)
    }
}
