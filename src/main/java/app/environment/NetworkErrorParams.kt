/*
 * Builds the fixed eight-key map that describes a failed network request. The map is tagged
 * cloud_monitor and network_request_error, and each caller field is passed through unchanged as a
 * string.
 */
package app.environment

import java.util.Collections
import java.util.HashMap

object NetworkErrorParams {
    @JvmStatic
    fun buildErrorParams(networkPath: String, errorCode: String, errorMsg: String, isHttpStatusError: String, networkHost: String, requestBody: String): Map<String, String> {
        val errorMap = HashMap<String, String>()
        errorMap["log_tag"] = "cloud_monitor"
        errorMap["event_id"] = "network_request_error"
        errorMap["network_path"] = networkPath
        errorMap["error_code"] = errorCode
        errorMap["error_msg"] = errorMsg
        errorMap["isHttpStatusError"] = isHttpStatusError
        errorMap["network_host"] = networkHost
        errorMap["request_body"] = requestBody
        // Only a read-only view is returned, and the backing HashMap is held nowhere else, so the
        // result cannot be changed; key order is not defined.
        return Collections.unmodifiableMap(errorMap)
    }
}
