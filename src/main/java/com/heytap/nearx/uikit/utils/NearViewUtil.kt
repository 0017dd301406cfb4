package com.heytap.nearx.uikit.utils

import android.view.View

object NearViewUtil {
    /** True when the view lays out right to left. */
    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
