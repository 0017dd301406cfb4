/*
 * Wraps Android SDK-level checks in static helpers. @ChecksSdkIntAtLeast lets lint treat a true
 * result as proof that APIs from that level may be used.
 */
package com.heytap.cloud.pure.util

import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast

object SdkLevel {
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    fun isAndroid14OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }
}
