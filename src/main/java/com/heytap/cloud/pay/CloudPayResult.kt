/*
 * Carries the outcome of a cloud payment attempt as a mutable status code plus optional strings
 * such as order, token and deep link; the companion lists the known codes, and success means
 * errCode equals CODE_SUCCESS.
 */
package com.heytap.cloud.pay

import androidx.annotation.Keep

@Keep
data class CloudPayResult(
    var errCode: Int = 0,
    var msg: String? = null,
    var order: String? = null,
    var prePayToken: String? = null,
    var packageName: String? = null,
    var payChannel: String? = null,
    var deepLink: String? = null) {

    /**  对应errCode*/
    companion object {
        /** 下单过程中侧边报错 */
        const val CODE_HOST_INVALID = -2;

        /** 下单过程中网络异常 */
        const val CODE_NETWORK_ERROR = -3;

        /** 支付界面客户端内部报错 */
        const val CODE_PAY_INTERNAL_ERROR = -4;

        /** 支付失败 */
        const val CODE_START_PAY_FAILED = -999;

        /** 支付成功 */
        const val CODE_SUCCESS = 1001;

        /** 订单查询返回未知状态 */
        const val CODE_QUERY_ORDER_UNKNOWN = 50002;

        /** 区域错误 */
        const val CODE_REGION_ERROR = 10051;

        /** 用户取消升级 */
        const val CODE_CANCEL_UPGRADE = 10043; // NOSONAR

        /** 用户取消下载 */
        const val CODE_CANCEL_DOWNLOAD = 10044; // NOSONAR

        /** 支付相关参数错误 */
        const val CODE_PARAM_FAILED = 10053;

        /** 未安装 */
        const val CODE_NOT_INSTALLED = 10052; // NOSONAR

        /** 服务被禁用 */
        const val CODE_DISABLED = 10054;

        /** 拉起支付相关页面发生了错误 */
        const val CODE_START_ACTIVITY_ERROR = 10055;

        /** 是否支付成功  */
        fun isSuccessCode(errCode: Int): Boolean {
            // Only 1001 counts as success, so every other code returns false, including the
            // negative codes and 50002 for an unknown order state.
            return errCode == CODE_SUCCESS;
        }


    }

    /**
     * This is computed on each read from the current errCode, so it follows later changes to that
     * mutable field.
     */
    val isSuccess: Boolean
        get() = isSuccessCode(errCode) // NOSONAR

}
