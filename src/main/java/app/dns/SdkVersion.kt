/*
 * Holds the fixed SDK version string used for the user agent and header.
 */
package app.dns

object SdkVersion {
    fun getVersion(): String = "dns/4.9.3.9"
}
