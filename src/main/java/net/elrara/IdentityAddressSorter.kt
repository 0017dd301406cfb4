/*
 * Returns the given list object unchanged, with no copying or filtering.
 */
package net.elrara

import java.net.InetAddress

/**
 * 空操作过滤器，保持原顺序
 */
class IdentityAddressSorter : AddressSortStrategy {
    override fun sort(inetAddresses: List<InetAddress>): List<InetAddress> = inetAddresses
}
