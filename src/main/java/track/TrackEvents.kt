/*
 * Builders for tracking event parameter maps. Each method creates a new HashMap, sets log_tag and
 * event_id, copies its arguments under fixed keys and returns an unmodifiable view of the map.
 * Most events use log_tag development, while the help page clicks use mine_help through a shared
 * private builder. All values are strings, so callers convert numbers and flags before the call,
 * as DatabaseTrackHelper does.
 */
package track

import java.util.Collections
import java.util.HashMap

object TrackEvents {
    @JvmStatic
    fun accountStateMonitorParams(status: String, finalDelete: String): Map<String, String> {
        // status and final_delete are passed through as given; nothing here checks or normalizes
        // them.
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "account_state_broadcast_monitor"
        params["status"] = status
        params["final_delete"] = finalDelete
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun broadcastColorParams(action: String, pkg: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "broadcast_color_cloud"
        params["action"] = action
        params["pkg"] = pkg
        return Collections.unmodifiableMap(params)
    }

    /**
     * url is stored as given; nothing here shortens or masks it before it goes into the map.
     */
    @JvmStatic
    fun whitelistInterceptionParams(
        url: String,
        interceptionType: String,
        jsapiMethod: String
    ): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "cloud_renneno_interception"
        params["url"] = url
        params["interception_type"] = interceptionType
        params["jsapi_method"] = jsapiMethod
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun dbDestructiveMigrationParams(
        dbName: String,
        newVersion: String,
        oldVersion: String,
        pid: String,
        uuid: String,
        isForeground: String
    ): Map<String, String> {
        // DatabaseTrackHelper passes the versions and pid as decimal strings and its session UUID
        // as uuid. It sets is_foreground to "0" in the foreground and "1" otherwise.
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "db_destructive_migration"
        params["db_name"] = dbName
        params["new_version"] = newVersion
        params["old_version"] = oldVersion
        params["pid"] = pid
        params["uuid"] = uuid
        params["is_foreground"] = isForeground
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun dbOpenParams(
        dbName: String,
        dbVersion: String,
        pid: String,
        uuid: String
    ): Map<String, String> {
        // uuid and pid mean the same as in dbDestructiveMigrationParams, but there is no version
        // pair or foreground flag. DatabaseTrackHelper sends this only when its stored version
        // string changes.
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "db_open"
        params["db_name"] = dbName
        params["db_version"] = dbVersion
        params["pid"] = pid
        params["uuid"] = uuid
        return Collections.unmodifiableMap(params)
    }

    /**
     * process_name is the only variable entry.
     */
    @JvmStatic
    fun appStartParams(processName: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "ocloud_app_start"
        params["process_name"] = processName
        return Collections.unmodifiableMap(params)
    }

    /**
     * This map carries only performance_id beside the two tags; webPerformanceParams below does
     * the same with url.
     */
    @JvmStatic
    fun nativePerformanceParams(performanceId: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "ocloud_native_performance"
        params["performance_id"] = performanceId
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun webPerformanceParams(url: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "ocloud_web_performance"
        params["url"] = url
        return Collections.unmodifiableMap(params)
    }

    /**
     * The parallel pair share the keys bizCode and url and differ only in event_id, failed versus
     * success. bizCode stays camelCase while the other keys here are snake_case.
     */
    @JvmStatic
    fun webParallelFailedParams(bizCode: String, url: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "web_parallel_failed"
        params["bizCode"] = bizCode
        params["url"] = url
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun webParallelSuccessParams(bizCode: String, url: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "web_parallel_success"
        params["bizCode"] = bizCode
        params["url"] = url
        return Collections.unmodifiableMap(params)
    }

    /**
     * The preload results follow the same pattern: one url key, with event_id telling failure from
     * success.
     */
    @JvmStatic
    fun webPreloadResFailedParams(url: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "web_preload_res_failed"
        params["url"] = url
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun webPreloadResSuccessParams(url: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "web_preload_res_success"
        params["url"] = url
        return Collections.unmodifiableMap(params)
    }

    /** Click on the common questions entry of the help page. */
    @JvmStatic
    fun getNormalIssueEvent(): Map<String, String> = helpClickParams("help_normal_issue")

    /** Click on the feedback entry of the help page. */
    @JvmStatic
    fun getFeedbackEvent(): Map<String, String> = helpClickParams("help_feedback")

    /**
     * Shared by the two help getters. Every result has type click and log_tag mine_help, with
     * eventId used as given.
     */
    private fun helpClickParams(eventId: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "mine_help"
        params["event_id"] = eventId
        params["type"] = "click"
        return Collections.unmodifiableMap(params)
    }
}
