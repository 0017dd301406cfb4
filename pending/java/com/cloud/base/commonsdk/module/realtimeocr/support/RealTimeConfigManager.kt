/*
 * Reads a remote flag that says whether real-time OCR is intercepted. The read happens
 * synchronously on the calling thread. Each fallback path returns false: an isExp build, a null
 * service, an exception while reading, or null data. Only a record that is present and sets
 * isIntercept yields true.
 */
package com.cloud.base.commonsdk.module.realtimeocr.support

import logging.Logger
import com.cloud.base.commonsdk.cloudconfig.CloudConfigBase
import version.VersionUtils
import kotlin.LazyThreadSafetyMode

class RealTimeConfigManager {

    companion object {
        private const val TAG = "RealTimeConfigManager"
        private const val CONFIG_ID = "realtime_ocr_config"
        private const val CONFIG_VERSION = 1
        private val instance: RealTimeConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RealTimeConfigManager()
        }

        fun isRealTimeOcrIntercepted(): Boolean {
            if (VersionUtils.isExp()) {
                Logger.e(TAG, "requestRealTimeOcrIsIntercept isExp")
                return false
            }
            var data: RealTimeOcrConfigEntity? = null
            val controller = CloudConfigBase.getInstance().configController
            try {
                // Uses config id realtime_ocr_config with version 1, and reads the data property
                // right away instead of subscribing.
                val configService = controller.create(RealTimeOcrConfigService::class.java, CONFIG_ID, CONFIG_VERSION)
                if (configService == null) {
                    Logger.e(TAG, "requestRealTimeOcrIsIntercept config service is null")
                    return false
                }
                data = configService.data
            } catch (e: Exception) {
                Logger.e(TAG, "requestRealTimeOcrIsIntercept getData error")
                return false
            }
            if (data == null) {
                Logger.e(TAG, "requestRealTimeOcrIsIntercept data is null")
                return false
            }
            Logger.d(TAG, "requestRealTimeOcrIsIntercept isIntercept is ${data.isIntercept}")
            return data.isIntercept
        }
    }
}
