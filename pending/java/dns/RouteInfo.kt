/*
 * Pairs a socket address with merged options; copy fills a fresh options object through addOptions
 * and shares the same address.
 */
package dns

import java.net.InetSocketAddress

internal class RouteInfo {

    var options = ReflectionUtils()
    var address: InetSocketAddress? = null

    fun copy(): RouteInfo {
        val routeInfo = RouteInfo()
        routeInfo.options.addOptions(options)
        routeInfo.address = address
        return routeInfo
    }

    fun addOptions(options: ReflectionUtils) {
        this.options.addOptions(options)
    }

}
