/*
 * Data holder for IPv6 settings, in which only useIpv6Switcher lacks a default.
 */
package app.ipv6

data class IPv6Config @JvmOverloads constructor(
    var useIpv6Switcher: Boolean,
    var ipv6ConfigId: Long = 0L,
    val channelId: String = "",
    val buildNumber: String = "",
    var ipv6ConfigCode: String = ""
)
