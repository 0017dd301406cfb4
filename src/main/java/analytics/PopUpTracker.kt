/*
 * Builds read-only analytics event maps tagged log_tag "pop_up" for a pop-up window: a click on
 * it, a click on its close control, and its exposure. Each builder fills a fresh HashMap with
 * event_id, event_result, type, picture_id and trackId, then returns an unmodifiable view, and no
 * state is kept between calls.
 */
package analytics

import java.util.Collections
import java.util.HashMap

object PopUpTracker {
    @JvmStatic
    fun buildPopUpClick(pictureId: String, trackId: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "pop_up"
        map["event_id"] = "clk_pop_up_windows"
        // The opening click records "page", while the close click below records "empty".
        map["event_result"] = "page"
        map["type"] = "click"
        map["picture_id"] = pictureId
        map["trackId"] = trackId
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildPopUpCloseClick(pictureId: String, trackId: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "pop_up"
        map["event_id"] = "clk_pop_up_windows_close"
        map["event_result"] = "empty"
        map["type"] = "click"
        map["picture_id"] = pictureId
        map["trackId"] = trackId
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildPopUpDetailView(exposureType: String, pictureId: String, trackId: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "pop_up"
        map["event_id"] = "pop_up_windows_detail"
        map["event_result"] = "empty"
        map["type"] = "view"
        // exposure_type is the only field the detail view adds beyond what the two click events
        // carry.
        map["exposure_type"] = exposureType
        map["picture_id"] = pictureId
        map["trackId"] = trackId
        return Collections.unmodifiableMap(map)
    }
}
