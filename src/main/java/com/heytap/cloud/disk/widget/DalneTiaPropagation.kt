/*
 * Staggers the start of visibility transitions by each view's vertical centre within the scene
 * root. Appearing views are delayed in proportion to how far down they sit, while disappearing
 * views get the same value negated. The base is the transition duration, or 300 ms when unset.
 */
package com.heytap.cloud.disk.widget

import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues
import androidx.transition.VisibilityPropagation
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class DalneTiaPropagation : VisibilityPropagation() {

    private var durationScale = 1f

    override fun getStartDelay(
        sceneRoot: ViewGroup,
        transition: Transition,
        startValues: TransitionValues?,
        endValues: TransitionValues?,
    ): Long {
        if (startValues == null && endValues == null) {
            return 0
        }
        val directionMultiplier: Int
        val viewOrigin: TransitionValues
        // A view that is visible at the start is disappearing, so its start values locate it.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            viewOrigin = startValues!!
            directionMultiplier = -1
        } else {
            viewOrigin = endValues
            directionMultiplier = 1
        }
        val viewOriginY = getViewY(viewOrigin)
        val loc = IntArray(2)
        sceneRoot.getLocationInWindow(loc)
        val viewCenterY = viewOriginY - (loc[1] + sceneRoot.translationY.roundToInt())
        val fraction = viewCenterY / sceneRoot.height.toFloat()
        var duration = transition.duration
        duration = if (duration < 0) 300L else duration
        // Example: duration 300, durationScale 1 and fraction 0.5 give 150 ms for an appearing
        // view and -150 for a disappearing one.
        return (directionMultiplier * duration / durationScale * fraction).roundToLong()
    }
}
