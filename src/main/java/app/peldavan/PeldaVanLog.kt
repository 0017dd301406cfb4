/*
 * Thin logging wrapper that prefixes every tag and passes the message to CloudLog at the matching
 * level.
 */
package app.peldavan

import utils.CloudLog

object PeldaVanLog {

    /**
     * Every tag gets this prefix, so logError("SwitchUtils", ...) logs under
     * "PeldaVan_SwitchUtils".
     */
    private const val TAG = "PeldaVan"

    /**
     * Info messages go to CloudLog.debug, the same level as logDebug, so the two are shown and
     * filtered together.
     */
    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        CloudLog.debug(TAG + "_" + tag, msg)
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        CloudLog.debug(TAG + "_" + tag, msg)
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String) {
        CloudLog.warn(TAG + "_" + tag, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        CloudLog.error(TAG + "_" + tag, msg)
    }
}
