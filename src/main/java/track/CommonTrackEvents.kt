/*
 * Builders for common tracking event maps, each returning an unmodifiable view of a newly filled
 * HashMap.
 */
package track

import java.util.Collections
import java.util.HashMap

object CommonTrackEvents {

    @JvmStatic
    fun commonTrackParams(actId: String, data: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "cloud_tech"
        params["event_id"] = "common_track"
        // actId and data pass through unchanged; any encoding of data is left to the caller.
        params["actId"] = actId
        params["data"] = data
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun ocloudStartPageParams(desktopIcon: String, startType: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "ocloud_start"
        params["event_id"] = "ocloud_start_page"
        // type and event_result are constants, so only desktop_icon and start_type vary between
        // calls.
        params["type"] = "view"
        params["desktop_icon"] = desktopIcon
        params["event_result"] = "empty"
        params["start_type"] = startType
        return Collections.unmodifiableMap(params)
    }
}
