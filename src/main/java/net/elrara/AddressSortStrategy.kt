/*
 * Defines a contract for reordering or filtering resolved IP addresses, plus a factory that turns
 * a strategy string into one implementation.
 */
package net.elrara

import java.net.InetAddress

/**
 * 地址排序服务接口
 * 负责根据不同策略对IP地址进行排序和过滤
 */
interface AddressSortStrategy {

    /**
     * 排序地址列表
     * @param inetAddresses 待排序的地址列表
     * @return 排序后的地址列表
     */
    fun sort(inetAddresses: List<InetAddress>): List<InetAddress>

    object Factory {
        fun forStrategy(strategy: String): AddressSortStrategy {
            // Matching is exact and case-sensitive, and any other string falls back to the
            // identity sorter instead of failing.
            return when (strategy) {
                "ipv6_first" -> Ipv6FirstSorter()
                "ipv4_only" -> Ipv4OnlyFilter()
                "ipv6_only" -> Ipv6OnlyFilter()
                "ipv4_first" -> Ipv4FirstSorter()
                else -> IdentityAddressSorter()
            }
        }
    }
}
