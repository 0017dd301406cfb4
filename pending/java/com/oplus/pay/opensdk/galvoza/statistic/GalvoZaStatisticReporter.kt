/*
 * Sends task-wall statistics events. Each report method parses the optional trackData string
 * through TrackDataBean.parse and copies its ids into local strings. It passes them, with
 * packageName, to a GalvoZaEvents builder chosen per method, then hands the result to
 * TraceReporter.upload. The object keeps no state, so the report methods need no call order and
 * each upload stands alone. getCommonParams works apart from the reporters, gathering device, OS
 * and caller-app fields into a string map.
 */
package com.oplus.pay.opensdk.galvoza.statistic

import android.content.Context
import android.os.Build
import app.device.DeviceInfoHelper
import com.oplus.pay.opensdk.statistic.helper.HardwareTypeHelper
import galvoza.events.GalvoZaEvents
import trace.analytics.TraceReporter

/**
 * Desc: 任务墙统计辅助类
 */
object GalvoZaStatisticReporter {
    /**
     * Every report method follows the same steps: parse trackData, take five ids with an empty
     * string for any that is missing, build one GalvoZaEvents event with packageName after the
     * ids, then upload it. When parse returns null, the event is still uploaded, with every id
     * empty.
     */
    fun reportTaskStart(packageName: String, trackData: String?) {
        // trackData may be null; a null parse result is handled by the safe calls below rather
        // than by an early return.
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        // Field names change on the way into the event: taskId becomes taskCenterId here and
        // taskType becomes channelId three lines down, so a change to TrackDataBean must keep both
        // mappings.
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        // The builder takes its arguments by position, so this order must match its parameter
        // order; swapping two ids would still compile but send them under the wrong fields.
        val mIssueTaskEvent = GalvoZaEvents.buildFloatBallPermissionCheck(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName
        )
        // This object adds no retry or deduplication, so calling a report method twice uploads two
        // events.
        TraceReporter.upload(mIssueTaskEvent)
    }

    /**
     * The event type comes from which builder is called, not from the method name; resume uses
     * buildFloatBallRequest.
     */
    fun reportTaskResume(packageName: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildFloatBallRequest(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName
        )
        TraceReporter.upload(mIssueTaskEvent)
    }


    /**
     * Pause uses buildFloatWindowPermission.
     */
    fun reportTaskPause(packageName: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildFloatWindowPermission(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName
        )
        TraceReporter.upload(mIssueTaskEvent)
    }


    /**
     * Finish uses buildFloatWindowRequest.
     */
    fun reportTaskFinish(packageName: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildFloatWindowRequest(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName
        )
        TraceReporter.upload(mIssueTaskEvent)
    }

    /**
     * Cancel uses buildFloatWindowShow.
     */
    fun reportTaskCancel(packageName: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildFloatWindowShow(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName
        )
        TraceReporter.upload(mIssueTaskEvent)
    }

    /**
     * Failure uses buildNormalAppLaunchRequest.
     */
    fun reportTaskFailure(packageName: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildNormalAppLaunchRequest(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName
        )
        TraceReporter.upload(mIssueTaskEvent)
    }

    /**
     * result goes unchanged as the seventh builder argument, after packageName; it is not checked,
     * so an empty string is sent as is.
     */
    fun reportTaskResult(packageName: String, result: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildNormalAppLaunchResult(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName, result
        )
        TraceReporter.upload(mIssueTaskEvent)
    }

    /**
     * Click uses buildShortcutRequest.
     */
    fun reportTaskClick(packageName: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildShortcutRequest(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName
        )
        TraceReporter.upload(mIssueTaskEvent)
    }

    /**
     * Same shape as reportTaskResult, with result as the seventh argument, but built with
     * buildShortcutResult.
     */
    fun reportTaskResultDetail(packageName: String, result: String, trackData: String?) {
        val trackDataBean = TrackDataBean.parse(trackData)
        val stRequestId: String = trackDataBean?.stRequestId ?: ""
        val taskCenterId: String = trackDataBean?.taskId ?: ""
        val traceId: String = trackDataBean?.traceId ?: ""
        val appId: String = trackDataBean?.appId ?: ""
        val channelId: String = trackDataBean?.taskType ?: ""
        val mIssueTaskEvent = GalvoZaEvents.buildShortcutResult(
            stRequestId, taskCenterId, traceId, appId, channelId, packageName, result
        )
        TraceReporter.upload(mIssueTaskEvent)
    }

    fun getCommonParams(context: Context): Map<String, String> {
        // Returns nine fixed keys in a read-only map, so a caller must copy it to add fields.
        // Context supplies only appPackageName and the hardware type; the rest comes from Build
        // and DeviceInfoHelper. versionName is a literal, so it changes only when this code is
        // edited. osVerCode is turned into text because every value in the map is a String.
        return mapOf(
            "countryCode" to DeviceInfoHelper.getCountryCode(),
            "versionName" to "1.0.37",
            "paySdkModel" to Build.MODEL,
            "paySdkBrand" to Build.BRAND,
            "appPackageName" to context.packageName,
            "hwType" to HardwareTypeHelper.getHardwareType(context),
            "romVer" to DeviceInfoHelper.getRomVersion(),
            "osVerCode" to DeviceInfoHelper.getOsVersionCode().toString(),
            "androidVer" to DeviceInfoHelper.getAndroidVersion()
        )
    }
}
