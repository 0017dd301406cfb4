package com.heytap.nearx.uikit.internal.widget

import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceDelegate

/** Makes the helpers that widgets hand their theme-dependent work to. */
object Delegates {
    @JvmStatic
    fun createNearSpannablePreferenceDelegateDelegate(): Any = NearSpannablePreferenceDelegate()
}
