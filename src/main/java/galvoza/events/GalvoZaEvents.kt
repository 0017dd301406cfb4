/*
 * Builds flat string maps that describe tracking events for shortcuts, normal app launches,
 * floating windows and a floating ball. Each builder combines five fixed entries (method_id,
 * categoryId, log_tag, sdkType, event_id) with the caller's request, task, trace, app, task-type
 * and package values, plus an outcome for the two result events. Every call builds a new map, so
 * nothing is shared between calls and the builders can be called in any order.
 */
package galvoza.events

import java.util.Collections

/**
 * As a Kotlin object it holds no state. Each builder wraps a fresh HashMap in
 * Collections.unmodifiableMap, so callers get a read-only view whose put or remove throws
 * UnsupportedOperationException. Because of the HashMap, iterating the map does not follow the
 * order the entries are written in.
 */
object GalvoZaEvents {
    @JvmStatic
    fun buildShortcutRequest(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_shortcut_request",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "shortcut_request",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName
    ))

    /**
     * Same 11 entries as the request form, plus result, which makes 12. The result string is
     * stored exactly as given.
     */
    @JvmStatic
    fun buildShortcutResult(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String,
        result: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_shortcut_result",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "shortcut_result",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName,
        "result" to result
    ))

    /**
     * In every builder, method_id is "event_id_" followed by the event_id value. Here that is
     * "event_id_normal_app_launch_req" for "normal_app_launch_req", so both strings must change
     * together if an event is renamed.
     */
    @JvmStatic
    fun buildNormalAppLaunchRequest(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_normal_app_launch_req",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "normal_app_launch_req",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName
    ))

    /**
     * Result counterpart of the launch request. It keeps the same identifier keys, so the two
     * events share values such as st_request_id and trace_id when the same ones are passed to both
     * calls.
     */
    @JvmStatic
    fun buildNormalAppLaunchResult(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String,
        result: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_normal_app_launch_result",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "normal_app_launch_result",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName,
        "result" to result
    ))

    /**
     * categoryId and log_tag get the same literal here, as in every builder in this object.
     */
    @JvmStatic
    fun buildFloatWindowShow(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_float_window_show",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "float_window_show",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName
    ))

    /**
     * Same entry layout as the float-window show event; only method_id and event_id differ.
     */
    @JvmStatic
    fun buildFloatWindowPermission(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_float_window_permission",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "float_window_permission",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName
    ))

    /**
     * Only the two event-name literals separate this from the other float-window builders, so a
     * key added to one builder has to be added to each of them by hand.
     */
    @JvmStatic
    fun buildFloatWindowRequest(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_float_window_request",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "float_window_request",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName
    ))

    /**
     * The float-ball events use the same fixed categoryId, log_tag and sdkType values as the
     * window and launch events.
     */
    @JvmStatic
    fun buildFloatBallRequest(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_float_ball_request",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "float_ball_request",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName
    ))

    /**
     * Last builder. Like the other request-style builders it has no result entry, so the map holds
     * 11 keys.
     */
    @JvmStatic
    fun buildFloatBallPermissionCheck(
        stRequestId: String,
        taskId: String,
        traceId: String,
        appId: String,
        taskType: String,
        packageName: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "method_id" to "event_id_float_ball_permission_check",
        "categoryId" to "2015103",
        "log_tag" to "2015103",
        "sdkType" to "_GalvoZa",
        "event_id" to "float_ball_permission_check",
        "st_request_id" to stRequestId,
        "task_id" to taskId,
        "trace_id" to traceId,
        "app_id" to appId,
        "task_type" to taskType,
        "packageName" to packageName
    ))
}
