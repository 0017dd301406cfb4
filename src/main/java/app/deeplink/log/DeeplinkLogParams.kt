/*
 * Builds the development-log event map for a routed deep-link call: two fixed tags plus the
 * caller, the action and the link.
 */
package app.deeplink.log

import java.util.Collections

/**
 * 深链开发日志参数构建器。
 */
object DeeplinkLogParams {

    @JvmStatic
    fun buildRouteCallParams(
        callingPackage: String,
        action: String,
        deeplink: String
    ): Map<String, String> {
        val arguments = HashMap<String, String>()
        arguments["log_tag"] = "development"
        arguments["event_id"] = "route_activity_call"
        arguments["calling_package"] = callingPackage
        arguments["action"] = action
        arguments["deeplink"] = deeplink
        // Callers get a read-only view of the map.
        return Collections.unmodifiableMap(arguments)
    }
}
