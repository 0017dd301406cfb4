/*
 * Keeps only non-loopback IPv6 addresses in their input order, and the result can be empty.
 */
package net.elrara

import java.net.Inet6Address
import java.net.InetAddress

/**
 * 仅IPv6过滤器
 */
class Ipv6OnlyFilter : AddressSortStrategy {
    override fun sort(inetAddresses: List<InetAddress>): List<InetAddress> =
        inetAddresses.filter { it is Inet6Address && !it.isLoopbackAddress }
}
