package com.heytap.cloud

import app.backup.analytics.SwitchEventParams

/** The switch page's statistics events. */
object PelnoVanBuilder {
    /** The page shown, with the switches it recommends. */
    @JvmStatic
    fun recommend(switchList: String, recommendSwitch: String, isRecommend: String, fromClone: String, isQuick: String) =
        SwitchEventParams.buildSwitchPageEvent(switchList, recommendSwitch, isRecommend, fromClone, isQuick)

    /** A button of the page pressed ("back", "next", "agree"). */
    @JvmStatic
    fun pelviRio(switchList: String, recommendSwitch: String, isRecommend: String, fromClone: String, isQuick: String, action: String) =
        SwitchEventParams.buildSwitchPageBtnEvent(switchList, recommendSwitch, isRecommend, fromClone, isQuick, action)
}
