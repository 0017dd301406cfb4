/*
 * Declares lookups that describe the running app and process; none take arguments, and each
 * returns a String or an Int.
 */
package app.device.compat

/**
 * Provider for system information.
 */
interface SystemInfoProvider {
    /**
     * Get the application label.
     */
    fun getApplicationLabel(): String

    fun getPackageName(): String

    fun getUid(): Int

    fun getProcessName(): String

    fun getVersionCode(): Int

    fun getVersionName(): String

    fun getPid(): Int

    fun getAbi(): String

    fun getSerial(): String

    fun getTargetSdk(): Int
}
