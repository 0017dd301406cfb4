package app.transition

import android.animation.Animator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

/**
 * A transition that captures no values and creates no animator.
 */
class NoopTransitionThird : Transition() {
    /** Capture no start-scene state. */
    override fun captureStartValues(transitionValues: TransitionValues) = Unit

    /** Capture no end-scene state. */
    override fun captureEndValues(transitionValues: TransitionValues) = Unit

    /** No animator is created. */
    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? = null
}
