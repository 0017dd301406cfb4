/*
 * Decides whether OCR interception may run. It is refused, with an error log, whenever
 * AppUtils.isFeatureEnabled returns true, and allowed otherwise.
 */
package ocr.config

import utils.CloudLog
import com.heytap.cloud.commonbase.utils.AppUtils

internal class OcrInterceptConfig {
    companion object {
        // 用于判断是否允许拦截
        fun isInterceptAllowed(): Boolean {
            if (AppUtils.isFeatureEnabled()) {
                CloudLog.error("RealTimeConfigManager", "requestRealTimeOcrIsIntercept isExp")
                return false
            }
            return true
        }
    }
}
