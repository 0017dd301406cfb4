/*
 * Contract supplying the app id, channel, version and region code as strings.
 */
package net.ellazo

interface AppInfoProvider {
    fun getAppId(): String
    fun getChannel(): String
    fun getAppVersion(): String
    fun getRegionCode(): String
}
