/*
 * Animates a vertical container between its resting height and zero whenever isExpanded flips,
 * writing each animated value into layoutParams.height. The setter calls startCollapseAnimation,
 * which keeps the last resting height in contentHeight so an expand can grow back to it. Only one
 * heightAnimator runs at a time, because each new run cancels the previous one. Collapsing also
 * fades the view out, expanding restores full alpha at once, and the optional end listener is told
 * of every finish, cancelled runs included.
 */
package com.heytap.cloud.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.LinearLayoutCompat
import interpolator.CollapseInterpolator

class CloudCollapseLinearLayout : LinearLayoutCompat {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface AnimatorEndListener {
        fun onAnimationEnd(Animator: Animator)
    }

    var isAnimating: Boolean = false
        private set;

    /**
     * Setting the same value does nothing; with no children the flag still changes but the height
     * is not touched.
     */
    var isExpanded: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            if (childCount > 0) {
                startCollapseAnimation()
            }
        }

    private var contentHeight: Int = 0

    private var heightAnimator: ValueAnimator? = null

    private var animatorEndListener: AnimatorEndListener? = null

    fun setAnimatorEndListener(listener: AnimatorEndListener?) {
        animatorEndListener = listener
    }

    private fun animateAlpha() {
        ObjectAnimator.ofFloat(
            this, "alpha",
            if (!isExpanded) 1f else 0f,
            if (!isExpanded) 0f else 1f
        ).also {
            it.duration = 100L
            it.interpolator = PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)
            it.start();
        }
    }

    private fun startCollapseAnimation() {
        // Collapsing from rest records the current height so a later expand can grow back to it;
        // expanding before any collapse animates 0 to 0.
        val wasAnimating = isAnimating
        heightAnimator?.cancel()
        var startHeight = if (!isExpanded) height else 0
        // A collapse that interrupts an expand keeps the earlier contentHeight instead of the
        // partial height: after collapsing from 300, an expand cut off at 120 and then collapsed
        // animates 120 to 0 and leaves contentHeight at 300.
        if (!isExpanded && !wasAnimating) {
            contentHeight = startHeight
        }
        var endHeight = if(!isExpanded) 0 else contentHeight
        Log.d("CloudCollapseLinearLayout","startCollapseAnimation isExpand=${isExpanded} contentHeight=${contentHeight}")

        val valueAnimator = ValueAnimator.ofInt(startHeight, endHeight)
        valueAnimator.duration = 400L

        valueAnimator.interpolator = CollapseInterpolator()
        // Each frame sets a fixed pixel height, so after expanding the layout stays at
        // contentHeight rather than going back to its original height mode.
        valueAnimator.addUpdateListener {
            val params: android.view.ViewGroup.LayoutParams = getLayoutParams()

            params.height = it.animatedValue as Int
            setLayoutParams(params)

        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                // Clearing the listeners drops the references this animator holds to the view and
                // to the end listener.
                valueAnimator.removeAllUpdateListeners()
                valueAnimator.removeAllListeners()
                animatorEndListener?.onAnimationEnd(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
                if(isExpanded) alpha = 1f else animateAlpha()
            }
        })
        heightAnimator = valueAnimator
        valueAnimator.start()
    }

    companion object
}
