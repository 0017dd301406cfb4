/*
 * Carries deviceSn, ad response entries and a mutable download exclusion package list, all
 * defaulting to empty.
 */
package cloud.zenvevia.extend

import com.heytap.cloud.market.backup.AdSimpleResponseData

data class CloudBackupExtendInfo(
    var deviceSn: String = "",
    val adsDataList: List<AdSimpleResponseData> = emptyList(),
    val downloadExcludePkgList: MutableList<String> = mutableListOf()
)
