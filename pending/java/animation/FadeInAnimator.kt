/*
 * Builds one animator that moves a view's alpha from mFrom to 1 over 300 ms at constant speed,
 * returned as a one-element array for AnimatorCreator callers.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 淡入动画策略。
 *
 * @property mFrom 起始透明度，默认 0f（完全透明）。
 */
class FadeInAnimator(
    private val mFrom: Float = 0f,
) : AnimatorCreator {

    companion object {
        private const val DURATION = 300L
    }

    override fun createAnimators(view: View): Array<Animator> {
        val alpha = ObjectAnimator.ofFloat(view, "alpha", mFrom, 1f).apply {
            duration = DURATION
            interpolator = LinearInterpolator()
        }
        return arrayOf(alpha)
    }
}
