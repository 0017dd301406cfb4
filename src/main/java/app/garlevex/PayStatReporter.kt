/*
 * Turns payment and pay-SDK outcomes into tracking events. Each method maps its arguments into a
 * PayEventLogs parameter builder, replacing nulls with defaults, and hands the result to the
 * shared CloudTrackManagerV3 instance. Outcomes are reported as "success" or "fail", and error
 * details are filled in only on failure.
 */
package app.garlevex

import android.content.Context
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.pay.CloudPayResult
import com.heytap.cloud.commonbase.utils.AppUtils
import pay.log.PayEventLogs
import track.CloudTrackManagerV3

object PayStatReporter {

    @JvmStatic
    fun reportPayResult(context: Context, from: String?, result: CloudPayResult) {
        val succ = result.isSuccess
        // A null source becomes an empty string, so the event never carries null. The app version
        // code is read from the caller's own package.
        val frmFixed = from ?: ""
        // On success, the error code and message slots are sent empty. On failure, errCode is
        // turned into a string and a null msg becomes empty.
        CloudTrackManagerV3.getInstance().track(PayEventLogs.payFinishRequestParams(
                "",
                AppUtils.getVersionCode(context, context.packageName).toString(),
                frmFixed,
                result.payChannel ?: "",
                if (succ) "success" else "fail",
                if (succ) "" else result.errCode.toString(),
                if (succ) "" else (result.msg ?: "")
        ))
    }

    @JvmStatic
    fun reportCloudEvent(context: Context, page: String?, event: String?, extJson: String?) {
        // Unlike reportPayResult, the first argument here is a fixed literal, and all three
        // optional strings default to empty.
        CloudTrackManagerV3.getInstance().track(PayEventLogs.paySdkRequestParams(
                "3.5.3",
                AppUtils.getVersionCode(context, context.packageName).toString(),
                page ?: "",
                event ?: "",
                extJson ?: ""
        ))
    }

    @JvmStatic
    fun reportPayResultByType(from: String?, payType: String, result: CloudPayResult) {
        val succ = result.isSuccess
        CloudTrackManagerV3.getInstance().track(PayEventLogs.payFinishParams(
                from ?: "",
                payType,
                result.payChannel ?: "",
                if (succ) "success" else "fail",
                if (succ) "" else result.errCode.toString(),
                if (succ) "" else (result.msg ?: "")
        ))
    }

    @JvmStatic
    fun reportErrorCode(code: Int, payType: String?, report: String?, from: String?) {
        CloudTrackManagerV3.getInstance().track(PayEventLogs.payPrecheckFailParams(
                code.toString(),
                payType ?: "",
                report ?: "",
                from ?: ""
        ))
    }

    @JvmStatic
    fun reportPayType(payType: String, from: String?) {
        CloudTrackManagerV3.getInstance().track(PayEventLogs.payStartParams(
                payType,
                from ?: ""
        ))
    }

    @JvmStatic
    fun reportResponse(from: String?, response: CloudAppBaseResponse<*>?) {
        // A null response counts as a failure and its code is reported as -1. For example, null
        // gives ("fail", "-1"), and a succeeded response gives ("success", "").
        val reportFlag = response?.isSucceed ?: false
        CloudTrackManagerV3.getInstance().track(PayEventLogs.preorderResponseParams(
                from ?: "",
                if (reportFlag) "success" else "fail",
                if (reportFlag) "" else (response?.code ?: -1).toString(),
                ""
        ))
    }

    @JvmStatic
    fun reportBooleanEvent(from: String?, event: String?, info: Boolean) {
        // A null event defaults to "0" rather than to an empty string. The boolean is sent as
        // "true" or "false".
        CloudTrackManagerV3.getInstance().track(PayEventLogs.preorderRequestParams(
                from ?: "",
                event ?: "0",
                info.toString()
        ))
    }
}
