/*
 * Turns a CloudKit error and its module name into a JSON string holding the business, sub, inner
 * and sub-server error codes and the message.
 */
package app.upload

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import org.json.JSONObject

object AldaTorErrorJsonHelper {
    /** 构造错误 JSON 日志 */
    fun buildErrorJson(
        module: String?,
        aldaTorError: CloudKitError
    ): String = JSONObject().apply {
        put("module", module)
        put("aldaTorError", aldaTorError.bizErrorCode)
        put("bizSubErrorCode", aldaTorError.bizSubErrorCode)
        put("innerErrorCode", aldaTorError.innerErrorCode)
        put("subServerErrorCode", aldaTorError.subServerErrorCode)
        put("errorMsg", aldaTorError.errorMsg)
    }.toString()
}
