/*
 * Throttles network-type checks to one every five seconds and reports no network, WLAN or mobile.
 * checkNetwork is synchronized on the object, so concurrent callers share lastCheckTime and at
 * most one real check runs per interval, while the others get NO_NEED_CHECK.
 */
package com.heytap.cloud.backuprestore.util

import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.commonbase.utils.NetworkUtil

object WlanCheckTimeTask {
    private const val TAG = "WlanCheckTimeTask"

    enum class CHECK_RESULT(val value: Int) {
        NO_NEED_CHECK(0), NO_NETWORK(1), WLAN(2), MOBILE(3);
    }

    private var lastCheckTime = 0L

    private const val checkIntervalMillis = 5 * 1000L

    @Synchronized
    fun checkNetwork(): CHECK_RESULT {
        // With lastCheckTime at 10000 ms, a call at 14999 returns NO_NEED_CHECK and one at 15000
        // checks; the first call checks, since lastCheckTime starts at 0.
        if (System.currentTimeMillis() - lastCheckTime < checkIntervalMillis) {
            return CHECK_RESULT.NO_NEED_CHECK
        }
        val netWorkType = NetworkUtil.getNetworkType()
        val isWlan = NetworkUtil.isWifiType(netWorkType)
        val isNoNetwork = NetworkUtil.isNoNetworkType(netWorkType)
        lastCheckTime = System.currentTimeMillis()
        BackupRestoreLog.d(
            TAG,
            "netWorkType: $netWorkType, lastWifiTimeStamp: ${DateTimeUtils.formatDateTimeSeconds(lastCheckTime)}"
        )
        // No network is tested before WLAN, and any other type counts as mobile.
        return when {
            isNoNetwork -> CHECK_RESULT.NO_NETWORK
            isWlan -> CHECK_RESULT.WLAN
            else -> CHECK_RESULT.MOBILE
        }
    }
}
