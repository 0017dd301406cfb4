/*
 * Reports whether a secure setting marks the navigation bar as hidden, choosing which setting to
 * read by API level.
 */
package com.oplus.pay.opensdk.web.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.annotation.ChecksSdkIntAtLeast

object NavigationBarHelper {

    private const val DEFAULT_VALUE = 16

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
    private fun isApi31OrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun isNavigationBarHidden(context: Context): Boolean {
        val resolver = context.contentResolver
        // From API 31 only the value 2 counts as hidden; below that, 2 or 3 does. A missing
        // setting reads as 0, giving false.
        return if (isApi31OrAbove()) {
            Settings.Secure.getInt(resolver, "navigation_mode", 0) == 2
        } else {
            Settings.Secure.getInt(resolver, "hide_navigationbar_enable", 0) == 2 ||
                Settings.Secure.getInt(resolver, "hide_navigationbar_enable", 0) == 3
        }
    }
}
