/*
 * Puts non-loopback IPv4 addresses ahead of every other address, including loopback IPv4.
 */
package net.elrara

import java.net.Inet4Address
import java.net.InetAddress

/**
 * IPv4优先于IPv6
 */
class Ipv4FirstSorter : AddressSortStrategy {
    override fun sort(inetAddresses: List<InetAddress>): List<InetAddress> =
        inetAddresses.sortedWith { a, b -> compareIpv4First(a, b) }

    // IPv4优先于IPv6
    private fun compareIpv4First(a: InetAddress, b: InetAddress): Int = when {
        (a is Inet4Address && !a.isLoopbackAddress) && !(b is Inet4Address && !b.isLoopbackAddress) -> -1
        !(a is Inet4Address && !a.isLoopbackAddress) && (b is Inet4Address && !b.isLoopbackAddress) -> 1
        else -> 0
    }
}
