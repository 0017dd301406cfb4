package settings

import android.content.Intent

/**
 * One row of the about screen as its view model builds it: the title shown, the page a tap opens
 * (null when the screen handles the key itself), the click-tracking id, and the key of the
 * preference it fills.
 */
data class SettingItem(
    val title: String,
    val intent: Intent?,
    val trackId: String?,
    val isNeedLogin: Boolean = false,
    val isClickable: Boolean = true,
    val useTextColor: Boolean = false,
    val textColorRes: Int = 0,
    val key: String
)
