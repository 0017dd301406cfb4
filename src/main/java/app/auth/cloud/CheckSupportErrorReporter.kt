/*
 * Builds the string map for a check_aldator_support_error event by combining a fixed log tag and
 * event id with the module, package, app version and error message that the caller passes in.
 */
package app.auth.cloud

import java.util.Collections
import java.util.HashMap

object CheckSupportErrorReporter {
    private const val LOG_TAG = "ocloud_aldator"
    private const val EVENT_ID = "check_aldator_support_error"
    private const val MODULE_KEY = "module"
    private const val PKG_KEY = "biz_package"
    private const val APP_VERSION_KEY = "biz_app_version"
    private const val ERROR_MSG_KEY = "error_msg"

    @JvmStatic
    fun buildCheckSupportErrorMap(
        module: String,
        bizPackage: String,
        bizAppVersion: String,
        errorMsg: String
    ): Map<String, String> {
        val map = HashMap<String, String>()
        map["log_tag"] = LOG_TAG
        map["event_id"] = EVENT_ID
        map[MODULE_KEY] = module
        map[PKG_KEY] = bizPackage
        map[APP_VERSION_KEY] = bizAppVersion
        map.put(ERROR_MSG_KEY, errorMsg)
        // The map is returned as an unmodifiable view, so a caller that tries to put into it gets
        // an UnsupportedOperationException.
        return Collections.unmodifiableMap(map)
    }
}
