/*
 * Contract for testing whether a host is blocked and for mapping a URL to an optional RouteInfo.
 */
package net.ellazo

import dns.RouteInfo

interface HostRouter {
    fun isBlocked(host: String): Boolean
    fun resolveRoute(url: String): RouteInfo?
}
