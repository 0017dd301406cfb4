/*
 * Builds read-only string maps that describe analytics events. Each builder writes fixed log_tag
 * and event_id values, then adds its arguments under their own keys. It wraps the HashMap with
 * Collections.unmodifiableMap, so callers cannot change the entries.
 */
package analytics.events

import java.util.Collections

object AnalyticsEvents {

    /**
     * 重要统计信息
     * */
    @JvmStatic
    fun importantStatistics(type: String, code: String, msg: String): Map<String, String> = HashMap<String, String>().apply {
        // HashMap keeps no insertion order, so consumers must read entries by key.
        this["log_tag"] = "development"
        this["event_id"] = "br_important_statistics"
        this["type"] = type
        this["code"] = code
        this["msg"] = msg
    }.let { Collections.unmodifiableMap(it) }


    /**
     * 解包失败
     */
    @JvmStatic
    fun unpackFailure(srcPath: String, destPath: String, permissionInfo: String): Map<String, String> = HashMap<String, String>().apply {
        this["log_tag"] = "development"
        this["event_id"] = "unpack_fail"
        this["src_path"] = srcPath
        this["dest_path"] = destPath
        this["permission_info"] = permissionInfo
    }.let { Collections.unmodifiableMap(it) }

}
