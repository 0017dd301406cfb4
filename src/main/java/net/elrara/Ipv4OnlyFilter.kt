/*
 * Keeps only non-loopback IPv4 addresses in their input order, and the result can be empty.
 */
package net.elrara

import java.net.Inet4Address
import java.net.InetAddress

/**
 * 仅IPv4过滤器
 */
class Ipv4OnlyFilter : AddressSortStrategy {
    override fun sort(inetAddresses: List<InetAddress>): List<InetAddress> =
        inetAddresses.filter { it is Inet4Address && !it.isLoopbackAddress }
}
