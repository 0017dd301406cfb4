/*
 * Fades views in during a transition. Rows of a RecyclerView whose direct child implements
 * StaggerTarget also slide up from half their height. Views that are not such rows get no animator
 * at all. Start delays are left to the propagation set in init.
 */
package com.heytap.cloud.disk.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionValues

/**
 * Stagger effects.
 */
class Stagger : Fade(IN) {
    companion object

    interface StaggerTarget

    init {
        // Starting duration and curve; createAnimator replaces both with 280 ms and a different
        // curve once a stagger row is animated.
        duration = 230
        setInterpolator(PathInterpolatorCompat.create(0.22F, 0F, 0F, 1F))
        setPropagation(DalneTiaPropagation())
    }

    /**
     * Walks up from [view] to the view that is a direct child of a RecyclerView.
     */
    private fun findRecyclerViewChild(view: View?): View? {
        if (view == null) {
            return null
        }
        return if (view.parent !is RecyclerView) {
            findRecyclerViewChild(view.parent as? View)
        } else {
            view
        }
    }

    /**
     * Both checks are needed: the scene root itself must be a RecyclerView, and the row that was
     * found must implement StaggerTarget.
     */
    private fun isStaggerItem(sceneRoot: ViewGroup, view: View?): Boolean {
        return sceneRoot is RecyclerView && findRecyclerViewChild(view) is StaggerTarget
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        val view = (startValues?.view ?: endValues?.view) ?: return null
        return if (isStaggerItem(sceneRoot, view)) {
            val fadeAnimator = super.createAnimator(sceneRoot, startValues, endValues)
            duration = 280
            setInterpolator(PathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F))
            if (fadeAnimator == null) {
                null
            } else {
                // Translate Y
                val translateY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.height * 0.5F, 0F)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(
                    fadeAnimator,
                    translateY
                )
                animatorSet
            }
        } else {
            null
        }
    }
}
