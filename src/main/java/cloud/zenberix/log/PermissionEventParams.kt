/*
 * Builds read-only event maps for the start and the result of a permission request, each tagged
 * with log_tag cloud_zenberix and its own event_id.
 */
package cloud.zenberix.log

object PermissionEventParams {
    @JvmStatic
    fun permissionStartParams(
        callerSource: String,
        capabilities: String,
    ): Map<String, String> =
        java.util.Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "cloud_zenberix",
                "event_id" to "request_permission_start",
                "caller_source" to callerSource,
                "capabilities" to capabilities,
            ),
        )

    /**
     * JvmStatic lets Java call these as static methods, and any write to a returned map throws
     * UnsupportedOperationException.
     */
    @JvmStatic
    fun permissionResultParams(
        callerSource: String,
        isGranted: String,
        resultInfo: String,
    ): Map<String, String> =
        java.util.Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "cloud_zenberix",
                "event_id" to "request_permission_result",
                "caller_source" to callerSource,
                "is_granted" to isGranted,
                "result_info" to resultInfo,
            ),
        )
}
