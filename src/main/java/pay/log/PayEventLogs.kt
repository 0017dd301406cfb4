/*
 * Builds read-only parameter maps for purchase-flow log events. Each of the seven builders makes a
 * new HashMap and fills the same four header keys, varying only event_id. It then adds its own
 * arguments under fixed keys and returns the map wrapped by Collections.unmodifiableMap.
 * @JvmStatic lets Java code call the builders as static methods.
 */
package pay.log

import java.util.Collections
import java.util.HashMap

object PayEventLogs {
    /**
     * 调用支付SDK，付款完成后的支付结果返回
     */
    @JvmStatic
    fun payFinishParams(
        partnerOrder: String,
        payType: String,
        payChannel: String,
        resultId: String,
        errCode: String,
        errMsg: String
    ): Map<String, String> {
        // A fresh map per call means no two events share state. The parameters are non-null Kotlin
        // Strings, so a Java caller passing null fails at the call rather than storing null.
        val map = HashMap<String, String>()
        // log_tag, type and event_result hold the same constants in all seven builders; only
        // event_id tells the events apart.
        map["log_tag"] = "ocloud_purchase"
        map["event_id"] = "pay_finish"
        map["type"] = "view"
        map["event_result"] = "empty"
        map["partner_order"] = partnerOrder
        map["pay_type"] = payType
        map["pay_channel"] = payChannel
        map["result_id"] = resultId
        map["err_code"] = errCode
        map["err_msg"] = errMsg
        // Wrapping makes put or remove on the result throw UnsupportedOperationException. No other
        // reference to the HashMap leaves the method, so the content cannot change later.
        return Collections.unmodifiableMap(map)
    }

    /**
     * 付款完成后向服务端请求查询最终的支付结果
     */
    @JvmStatic
    fun payFinishRequestParams(
        paySDKVersion: String,
        payAppVersion: String,
        partnerOrder: String,
        payChannel: String,
        resultId: String,
        errCode: String,
        errMsg: String
    ): Map<String, String> {
        // This map ends with 12 entries: 5 shared keys plus 7 arguments.
        val map = HashMap<String, String>()
        map["log_tag"] = "ocloud_purchase"
        map["event_id"] = "pay_finish_request"
        map["type"] = "view"
        map["event_result"] = "empty"
        // pay_SDK_version is spelled exactly this way in paySdkRequestParams too, so both events
        // report the version under one key.
        map["pay_SDK_version"] = paySDKVersion
        map["pay_app_version"] = payAppVersion
        map["partner_order"] = partnerOrder
        map["pay_channel"] = payChannel
        map["result_id"] = resultId
        map["err_code"] = errCode
        map["err_msg"] = errMsg
        return Collections.unmodifiableMap(map)
    }

    /**
     * 支付预检查失败
     */
    @JvmStatic
    fun payPrecheckFailParams(
        errCode: String,
        errMsg: String,
        partnerOrder: String,
        payType: String
    ): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "ocloud_purchase"
        map["event_id"] = "pay_precheck_fail"
        map["type"] = "view"
        map["event_result"] = "empty"
        map["err_code"] = errCode
        map["err_msg"] = errMsg
        map["partner_order"] = partnerOrder
        map["pay_type"] = payType
        return Collections.unmodifiableMap(map)
    }

    /**
     * 客户端向服务端获取预订单
     */
    @JvmStatic
    fun preorderRequestParams(
        packageId: String,
        activityId: String,
        isRetry: String
    ): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "ocloud_purchase"
        map["event_id"] = "pay_preorder_request"
        map["type"] = "view"
        map["event_result"] = "empty"
        map["package_id"] = packageId
        map["activity_id"] = activityId
        // isRetry is stored as the caller's string; no boolean conversion happens here.
        map["is_retry"] = isRetry
        return Collections.unmodifiableMap(map)
    }

    /**
     * 客户端从服务端获取预订单后
     */
    @JvmStatic
    fun preorderResponseParams(
        packageId: String,
        resultId: String,
        errCode: String,
        errMsg: String
    ): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "ocloud_purchase"
        map["event_id"] = "pay_preorder_response"
        map["type"] = "view"
        map["event_result"] = "empty"
        map["package_id"] = packageId
        map["result_id"] = resultId
        map["err_code"] = errCode
        map["err_msg"] = errMsg
        return Collections.unmodifiableMap(map)
    }

    /**
     * 发起调用支付SDK
     */
    @JvmStatic
    fun paySdkRequestParams(
        paySDKVersion: String,
        payAppVersion: String,
        partnerOrder: String,
        preToken: String, mType: String
    ): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = "ocloud_purchase"
        map["event_id"] = "pay_sdk_request"
        map["type"] = "view"
        map["event_result"] = "empty"
        map["pay_SDK_version"] = paySDKVersion
        map["pay_app_version"] = payAppVersion
        map["partner_order"] = partnerOrder
        // preToken and mType use camelCase keys, unlike the snake_case keys elsewhere, and are
        // stored as given.
        map["preToken"] = preToken
        map["mType"] = mType
        return Collections.unmodifiableMap(map)
    }

    /**
     * 客户端向服务端申请开始支付
     */
    @JvmStatic
    fun payStartParams(
        payType: String,
        partnerOrder: String
    ): Map<String, String> {
        // The smallest event: 5 shared keys plus pay_type and partner_order make 7 entries.
        val map = HashMap<String, String>()
        map["log_tag"] = "ocloud_purchase"
        map["event_id"] = "pay_start"
        map["type"] = "view"
        map["event_result"] = "empty"
        map["pay_type"] = payType
        map["partner_order"] = partnerOrder
        return Collections.unmodifiableMap(map)
    }
}
