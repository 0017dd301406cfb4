package com.heytap.cloud.commonbase.utils

/** Rules the switch guides share. */
object SwitchGuideUtils {

    /**
     * The export build sets up no switches from a guide (the guide pages finish at once there):
     * after login only the cloud settings page opens.
     */
    @JvmStatic
    fun shouldSkipSwitchSetup(): Boolean = AppUtils.isExp()
}
