package app.ui2

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics

object UIUtil {
    /** Width in pixels of the whole display the activity is on, system bars included. */
    @JvmStatic
    fun getScreenWidthRealSize(activity: Activity): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.windowManager.maximumWindowMetrics.bounds.width()
        }
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.widthPixels
    }
}
