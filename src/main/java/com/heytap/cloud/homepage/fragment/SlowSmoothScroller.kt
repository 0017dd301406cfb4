/*
 * A smooth scroller that snaps the target item to the start of the list and moves at 55 /
 * densityDpi milliseconds per pixel, which is 55 ms per inch.
 */
package com.heytap.cloud.homepage.fragment

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SlowSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 55f / displayMetrics.densityDpi
    }
}
