/*
 * Holds the pay module's payment URLs and chooses one for the current device using
 * DeviceFeatureUtils checks.
 */
package com.heytap.cloud.server.config.module.pay.bean.category

import androidx.annotation.Keep
import app.device.DeviceFeatureUtils
import utils.CloudLog

/**
 * @description pay模块所有的公共配置参数
 */
@Keep
data class PayCommonConfig @JvmOverloads constructor(
    @Keep
    val opoPayUrl: String? = null,
    @Keep
    val relPayUrl: String? = null,
    @Keep
    val oplPayUrl: String? = null,
) {
    companion object {
        private const val TAG = "PayCommonConfig"
    }

    fun getPayUrlByBrand(): String? {
        // The checks run in order, so a device passing both the feature and region checks gets
        // opoPayUrl; a null URL is returned unchanged.
        var payUrl = when {
            DeviceFeatureUtils.isFeatureSupported() || DeviceFeatureUtils.isFeatureEnabled() -> {
                CloudLog.debug(TAG, "getPayUrlByBrand: Opo brand")
                opoPayUrl
            }
            DeviceFeatureUtils.isRegionSupported() -> {
                CloudLog.debug(TAG, "getPayUrlByBrand: Rel brand")
                relPayUrl
            }
            else -> {
                // Devices failing every check still get opoPayUrl, logged as a warning.
                CloudLog.warn(TAG, "getPayUrlByBrand: unknown brand, use Opo as default")
                opoPayUrl
            }
        }
        return payUrl
    }
}
