/*
 * Creates matching press and release animators that share one 200 ms duration and one cubic-bezier
 * interpolator. No update listener is set here, so the caller must apply the animated value
 * itself.
 */
package com.heytap.cloud.ui.utils

import android.animation.ValueAnimator
import android.os.Build
import android.view.animation.Interpolator
import androidx.annotation.RequiresApi
import androidx.core.view.animation.PathInterpolatorCompat

object PressAnimationUtils {
  private val pressInterpolator: Interpolator =
    PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1.0f)
  private const val PRESS_ANIMATION_DURATION_IN_MILLS: Long = 200L
  private const val DEFAULT_HOVER_RADIUS: Float = 1.0f
  private const val DEFAULT_HOVED_SCALE: Float = 0.9f

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  fun createPressAnimator(): ValueAnimator {
    // Runs from DEFAULT_HOVER_RADIUS (1.0) down to DEFAULT_HOVED_SCALE (0.9).
    return ValueAnimator.ofFloat(DEFAULT_HOVER_RADIUS, DEFAULT_HOVED_SCALE).apply {
      duration = PRESS_ANIMATION_DURATION_IN_MILLS
      interpolator = pressInterpolator
    }
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  fun createResumeAnimator(currentScale: Float): ValueAnimator {
    // Starts at currentScale, so a release mid-press, say at 0.95, returns to 1.0 without a jump.
    return ValueAnimator.ofFloat(currentScale, DEFAULT_HOVER_RADIUS).apply {
      duration = PRESS_ANIMATION_DURATION_IN_MILLS
      interpolator = pressInterpolator
    }
  }
}
