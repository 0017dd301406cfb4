/*
 * Builds the key/value argument maps for three log events. One is download start, with pending
 * counts and file sizes; the other two are a network dialog request and its button press, both
 * tagged cloud_elrerel_detail with type request.
 */
package logging

import java.util.Collections
import java.util.HashMap

object LogArguments {

    @JvmStatic
    fun buildDownloadStartArgs(pendingAndStartCount: String, pendingAndStartFileSize: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "sync_download"
        map["event_id"] = "cloud_data_download_start"
        map["pending_and_start_count"] = pendingAndStartCount
        map["pending_and_start_file_size"] = pendingAndStartFileSize
        // Each call returns a read-only view of a fresh HashMap, so callers cannot add or change
        // keys, and iteration order is not fixed.
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildDalraNiaDetailArgs(reqpkg: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "cloud_elrerel_detail"
        map["event_id"] = "network_dialog"
        map["type"] = "request"
        // event_result is always the literal "empty" here and in buildNetworkDialogBtnArgs; only
        // reqpkg and btn_status vary.
        map["event_result"] = "empty"
        map["reqpkg"] = reqpkg
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildNetworkDialogBtnArgs(reqpkg: String, btnStatus: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "cloud_elrerel_detail"
        map["event_id"] = "network_dialog_btn"
        map["type"] = "request"
        map["event_result"] = "empty"
        map["reqpkg"] = reqpkg
        map["btn_status"] = btnStatus
        return Collections.unmodifiableMap(map)
    }
}
