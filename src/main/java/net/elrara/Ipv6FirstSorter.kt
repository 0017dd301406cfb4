/*
 * Puts non-loopback IPv6 addresses ahead of every other address, including loopback IPv6.
 */
package net.elrara

import java.net.Inet6Address
import java.net.InetAddress

/**
 * IPv6优先于IPv4
 */
class Ipv6FirstSorter : AddressSortStrategy {
    /**
     * sortedWith is stable, so [v4a, v6a, ::1, v6b] becomes [v6a, v6b, v4a, ::1], with each group
     * keeping its input order.
     */
    override fun sort(inetAddresses: List<InetAddress>): List<InetAddress> =
        inetAddresses.sortedWith { a, b -> compareIpv6First(a, b) }

    // IPv6优先于IPv4
    private fun compareIpv6First(a: InetAddress, b: InetAddress): Int = when {
        (a is Inet6Address && !a.isLoopbackAddress) && !(b is Inet6Address && !b.isLoopbackAddress) -> -1
        !(a is Inet6Address && !a.isLoopbackAddress) && (b is Inet6Address && !b.isLoopbackAddress) -> 1
        else -> 0
    }
}
