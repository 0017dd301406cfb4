/*
 * Handles the "openAppCountTime" JS bridge call for the "pay" product. It reads the target
 * package, a remaining-time count and optional track data from the params, then launches that app
 * through the host activity's application context. TimeTrackingManager tracking is started on the
 * Application before the launch intent is looked up, and each failure inside the launch stops it
 * again. A failure reports a ResultCode status to GalvoZaStatisticReporter and fails the JS
 * callback with a negative code. A successful launch reports "success", but the callback's success
 * call is left to OpenAppResultCallback, once tracking delivers a result.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import android.app.Activity
import android.content.pm.PackageManager
import com.oplus.pay.opensdk.statistic.helper.PayLogger
import com.oplus.pay.opensdk.galvoza.statistic.ResultCode
import com.oplus.pay.opensdk.galvoza.statistic.GalvoZaStatisticReporter
import com.oplus.pay.opensdk.galvoza.util.TimeTrackingManager
import com.oplus.pay.opensdk.galvoza.util.TimeTrackingManager.TimeTrackingCallback
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import jsapi.JsApiMethod
import org.json.JSONObject
import jsbridge.JsApiCallback
import jsbridge.JsApiContext
import jsbridge.JsApiParams

/**
 * 普通应用启动
 */
@JsApiMethod(method = "openAppCountTime", product = "pay")
class OpenAppCountTimeExecutor : BaseJsApiExecutor() {
    
    /**
     * Prefixed to every log message from this executor so its lines can be filtered together.
     */
    private val tag = "PayOpenAppCountTimeExecute"
    
    override fun handleJsApi(
        context: JsApiContext?,
        params: JsApiParams?,
        callback: JsApiCallback?
    ) {
        val packageName = params?.getParam("packageName")
        val remainingTimeStr = params?.getParam("remainingTime")
        val activity = context?.activity
        // Read from the raw JSON rather than through getParam; a missing key gives null, which is
        // passed unchanged to every report call.
        val trackData = params?.getJson()?.optString("trackData", null)
        // Falls back to an empty string when there is no activity, so the statistic calls still
        // get a non-null host name.
        val hostPackageName = context?.activity?.packageName ?: ""
        // 解析remainingTime参数，如果不存在或者不是数字格式则使用默认值
        val remainingTime = remainingTimeStr?.let {
            try {
                // toIntOrNull turns non-numeric text into 0, e.g. "12" gives 12 and "abc" gives 0;
                // a missing parameter also ends at 0 through the elvis below.
                it.toIntOrNull() ?: 0
            } catch (e: Exception) {
                PayLogger.info("$tag Failed to parse remainingTime: $it, using default 0")
                0
            }
        } ?: 0
        
        // The package is checked before the activity, so when both are missing the caller sees -1
        // rather than -2; both paths report CODE_00004.
        if (packageName == null) {
            PayLogger.error("$tag Package name is missing")
            GalvoZaStatisticReporter.reportTaskResult(hostPackageName, ResultCode.CODE_00004.statusCode, trackData)
            callback?.fail(-1, "Package name is missing")
            return
        }
        
        if (activity != null) {
            openApp(activity, packageName, remainingTime, callback, hostPackageName, trackData)
        } else {
            PayLogger.error("$tag Activity is null")
            GalvoZaStatisticReporter.reportTaskResult(hostPackageName, ResultCode.CODE_00004.statusCode, trackData)
            callback?.fail(-2, "Activity is null")
        }
    }
    
    /**
     * 打开应用
     * @param activity 当前Activity
     * @param packageName 目标应用包名
     * @param remainingTime 倒计时时间
     * @param callback 回调接口
     */
    @Suppress("TooGeneralExceptionCaught")
    private fun openApp(
        activity: Activity,
        packageName: String,
        remainingTime: Int,
        callback: JsApiCallback?,
        hostPackageName:String,
        trackData: String?,
    ) {
        // 获取Application实例用于倒计时
        val application = activity.application
        // Unlike the other failures, this path fails with -4 without sending a statistic report.
        if (application == null) {
            PayLogger.error("$tag Failed to get Application instance")
            callback?.fail(-4, "Failed to get Application instance")
            return
        }
        
        // Tracking starts before the launch so it is already running when the target app comes up,
        // which is why every failure below must call stopTracking.
        try {
            // 开始倒计时（在打开应用之前启动）
            TimeTrackingManager.startTracking(
                application,
                packageName,
                remainingTime, // 使用传入的remainingTime参数作为倒计时时间
                OpenAppResultCallback(callback)
            )
            
            // 通过包名获取应用启动Intent
            val packageManager: PackageManager = activity.applicationContext.packageManager
            // Null when the package is not installed or has no launcher entry, which leads to the
            // CODE_00005 and -3 path.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            
            if (intent == null) {
                PayLogger.error("$tag App not found for packageName: $packageName")
                // App不存在，上报失败
                GalvoZaStatisticReporter.reportTaskResult(hostPackageName, ResultCode.CODE_00005.statusCode, trackData)
                callback?.fail(-3, "App not found")
                // 停止刚启动的倒计时
                TimeTrackingManager.stopTracking(application)
                return
            }
            
            // 打开应用
            // Any exception from this launch is handled below with CODE_00005 and code -5.
            activity.applicationContext.startActivity(intent)
             PayLogger.debug("$tag App opened successfully, start tracking time")
            //埋点上报
            GalvoZaStatisticReporter.reportTaskResult(hostPackageName,"success", trackData)
         
            
        } catch (e: Exception) {
            PayLogger.error("$tag Failed to open: ${e.message}")
            // 发生异常，上报失败
            GalvoZaStatisticReporter.reportTaskResult(hostPackageName, ResultCode.CODE_00005.statusCode, trackData)
            callback?.fail(-5, "Failed to open: ${e.message}")
            // 停止可能已启动的倒计时
            TimeTrackingManager.stopTracking(application)
        }
    }
    
    /**
     * 倒计时回调类
     */
    private class OpenAppResultCallback(private val callback: JsApiCallback?) : 
        TimeTrackingCallback {
        
        /**
         * The only place the JS callback receives success; the tracking result JSONObject is
         * handed over as is.
         */
        override fun onTimeTracked(result: JSONObject) {
            callback?.success(result)
        }
    }
}
