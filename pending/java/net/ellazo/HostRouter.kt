package net.ellazo

import net.route.RouteInfo

interface HostRouter {
    fun isBlocked(host: String): Boolean
    fun resolveRoute(url: String): RouteInfo?
}
