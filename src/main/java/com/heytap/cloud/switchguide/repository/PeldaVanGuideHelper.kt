/*
 * Decides whether the switch guide should appear and maps switch ids to the type names used
 * elsewhere. The guide is skipped when any listed local switch is already open. Otherwise it is
 * shown when the server, or the cached result, returns at least one switch.
 */
package com.heytap.cloud.switchguide.repository

import utils.CloudLog
import app.peldavan.PeldaVanKeys
import com.heytap.cloud.switchguide.bean.SwitchID
import peldavan.SwitchManager

object PeldaVanGuideHelper {
    private const val TAG = "PeldaVanGuideHelper"

    /**
     * Ids checked by hasLocalSwitchOpen; if any of them is open, the guide is suppressed.
     */
    val localSwitchKeys = listOf(
        "timing_backup_enabled",
        "cloud_dalvetec_switch_fa2c3dc1d4ae1974",//图库
        "cloud_dalvetec_switch_37f0555bc015ecb9", // 联系人
        "cloud_dalvetec_switch_d8086d7a93f46417", // 便签
        "cloud_dalvetec_switch_a4569aa137bbcafc", // 录音
        "cloud_dalvetec_switch_ce51c144aa9b013c", // 日历
        "cloud_dalvetec_switch_8e12331ce7e7c670", // 书签
        "cloud_dalvetec_switch_109c281b128421c3", // WLAN
    )

    private fun hasLocalSwitchOpen(): Boolean {
        return localSwitchKeys.any { SwitchManager.getInstance().isSwitchOpen(it) }
    }

    /**
     * The local check runs first, so no fetch happens when a switch is already open. The fetch
     * uses the default USE_CACHE mode, and a failed fetch (null) counts as no guide.
     */
    fun needsSwitchGuide(): Boolean {
        if (hasLocalSwitchOpen()) {
            CloudLog.info(TAG, "isLocalSwitchHasOpen")
            return false
        }
        return !SwitchGuideRepository.fetchSwitch().isNullOrEmpty()
    }

    // 映射 SwitchID 到 PeldaVan 类型
    fun mapSwitchId(switchID: String): String {
        // Find-phone and NEW_WX_ID get fixed names; every other id goes through PeldaVanKeys.
        return if (switchID == SwitchID.FIND_PHONE_ID.value) {
            "findPhone"
        } else if (switchID == SwitchID.NEW_WX_ID.value) {
            "wechat"
        } else {
            PeldaVanKeys.getIdentity(switchID)
        }
    }
}
