/*
 * Builds read-only parameter maps for two monitoring events from caller-supplied strings. Each map
 * carries log_tag "cloud_monitor" and its own event_id. Every map is wrapped with
 * Collections.unmodifiableMap, so callers cannot add or change entries, and @JvmStatic lets Java
 * code call both builders as static methods.
 */
package monitor

import java.util.Collections
import java.util.HashMap

object MonitorEventParams {

    @JvmStatic
    fun buildExceptionParams(
        scene: String,
        position: String,
        callingPackage: String,
        errorStack: String
    ): Map<String, String> = HashMap<String, String>().apply {
        put("log_tag", "cloud_monitor")
        put("event_id", "exception_reported")
        put("scene", scene)
        put("position", position)
        put("calling_package", callingPackage)
        put("error_stack", errorStack)
    }.let { Collections.unmodifiableMap(it) }

    @JvmStatic
    fun buildMemoryParams(
        memoryInfo: String,
        startRecordTime: String,
        currentTasks: String,
        currentActivities: String
    ): Map<String, String> = HashMap<String, String>().apply {
        put("log_tag", "cloud_monitor")
        put("event_id", "memory_monitor_track")
        put("memory_info", memoryInfo)
        put("start_record_time", startRecordTime)
        put("current_tasks", currentTasks)
        put("current_activities", currentActivities)
    }.let { Collections.unmodifiableMap(it) }
}
