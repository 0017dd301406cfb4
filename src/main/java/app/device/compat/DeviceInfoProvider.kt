/*
 * Declares lookups for device identity values; every method returns a String except
 * getPackageNames, which returns a list.
 */
package app.device.compat

import android.content.Context

/**
 * Provider for device identification information.
 */
interface DeviceInfoProvider {
    /**
     * Get the device ID.
     */
    fun getDeviceId(context: Context): String

    fun getPackageNames(): List<String>

    fun getSystemVersion(context: Context): String

    fun getCountryCode(): String

    fun getRegion(): String

    /**
     * Takes a Context, as getDeviceId and getSystemVersion do, while the other lookups take no
     * arguments.
     */
    fun getImei(context: Context): String

    fun getChannel(): String

    fun getBrand(): String

    fun getModel(): String
}
