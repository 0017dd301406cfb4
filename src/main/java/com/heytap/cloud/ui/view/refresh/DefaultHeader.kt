/*
 * Shows a pull-to-refresh header with a themed loading animation and tracks a four-value state as
 * the user drags. onDrag takes each offset, may translate the view, rotates the animation, and
 * switches between pull and drag states using two thresholds set in init. tryRefresh commits to
 * refreshing, playAnimationDelayed starts playback, finishRefresh ends it, and reset returns to
 * pull state.
 */
package com.heytap.cloud.ui.view.refresh

import com.heytap.cloud.R

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.heytap.cloud.ui.view.DarkEffectiveAnimationView
import ui.darkmode.DarkModeUtils

class DefaultHeader(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    BaseHeaderView(context, attrs, defStyleAttr) {
    override val headerHeight: Int
    private var animationView: DarkEffectiveAnimationView? = null
    @Suppress("MemberVisibilityCanBePrivate")
    var mDistanceBeginAnimation: Int = 0
    private var state = 0
    private var dragOffset = 0f

    init {
        headerHeight = context.resources.getDimensionPixelSize(R.dimen.refresh_header_height)
        mDistanceBeginAnimation = headerHeight
        // Example: a 60 px header starts rotating at 60 px of drag and reaches the refresh
        // threshold at 120 px.
        mDragDistanceThreshold = mDistanceBeginAnimation * 2
        state = PULL_TO_REFRESH
        val headerContent = LayoutInflater.from(context).inflate(
            R.layout.cloud_view_refresh_header_wait,
            this,
            false
        )
        animationView = headerContent.findViewById(R.id.header_animation_view)
        // The content is inflated without attaching, then added at full width with the fixed
        // header height.
        addView(headerContent, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight))
        DarkModeUtils.setForceDarkAllowed(this, false)
        animationView?.setThemeAnimations("loading.json", "loading_night.json")
        // 270 degrees is the resting angle; onDrag turns it toward 360 as the drag nears the
        // threshold.
        animationView?.rotation = 270f
    }

    private fun performHaptic() {
        performHapticFeedback(301)
    }

    override fun reset() {
        state = PULL_TO_REFRESH
        animationView?.clearAnimation()
    }

    override fun tryRefresh(): Boolean {
        // Refresh commits only from the dragged or refreshing state, and only if the last offset
        // is at least one header height. A repeated call while refreshing returns true again.
        if ((state == DRAG_TO_REFRESH || state == REFRESHING) && dragOffset >= headerHeight) {
            state = REFRESHING
            animationView?.clearAnimation()
            return true
        }
        return false
    }

    override fun isRefreshing(): Boolean {
        return state == REFRESHING
    }

    override fun isRefreshReady(): Boolean {
        // This is an exact float comparison, so the header is ready only when the last offset
        // equals the threshold, for example 120f.
        return state == REFRESHING && dragOffset == mDragDistanceThreshold.toFloat()
    }

    override fun finishRefresh() {
        state = FINISH_REFRESH
        animationView?.apply {
            clearAnimation()
            visibility = VISIBLE
        }
    }

    override fun onDrag(drag: Float) {
        dragOffset = drag
        if (mCanTranslation) {
            translationY = drag
        }
        // While refreshing, only the offset and translation follow the drag.
        if (state == REFRESHING) {
            return
        }
        // A drag at zero or below returns to pull state and rewinds the animation to its first
        // frame.
        if (drag <= 0) {
            state = PULL_TO_REFRESH
            animationView?.apply {
                visibility = VISIBLE
                rotation = 270f
                if (isAnimating())
                    cancelAnimation()
                setProgress(0f)
            }
        }

        if (state == PULL_TO_REFRESH) {
            if (drag > mDistanceBeginAnimation) {
                // Maps the span from the begin distance to the threshold onto 270 to 360 degrees.
                // With 60 and 120, a drag of 90 gives 0.5 * 90 + 270 = 315.
                val angle =
                    ((drag - mDistanceBeginAnimation) / (mDragDistanceThreshold - mDistanceBeginAnimation))
                        .coerceAtMost(1f).coerceAtLeast(0f) * 90f + 270f
                if (animationView?.isAnimating() == false) {
                    animationView?.rotation = angle
                }
            }

            // The block below runs in the same call, so a drag exactly equal to the threshold
            // lands back in pull state.
            if (drag >= mDragDistanceThreshold) {
                state = DRAG_TO_REFRESH
                performHaptic()
                animationView?.visibility = VISIBLE
            }
        }
        if (state == DRAG_TO_REFRESH) {
            // Past the threshold, rotation restarts at zero and grows half a degree per pixel. A
            // drag of 140 with a threshold of 120 gives 10 degrees.
            animationView?.rotation = (drag - mDragDistanceThreshold) / 2
            if (drag <= mDragDistanceThreshold) {
                state = PULL_TO_REFRESH
                animationView?.visibility = VISIBLE
            }
        }
    }

    override fun playAnimationDelayed() {
        animationView?.let {
            // Playback starts 100 ms later, and the lambda reads animationView again when it runs.
            it.postDelayed({
                animationView?.playAnimation()
            }, 100)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animationView?.setThemeAnimations("loading.json", "loading_night.json")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationView?.let {
            if (it.isAnimating()) {
                it.cancelAnimation()
            }
        }
    }

    override fun setParent(parent: ViewGroup?) {
        // A null parent leaves the header unattached.
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        parent?.addView(this, layoutParams)
    }

    // Child view state is intentionally not restored
    override fun dispatchRestoreInstanceState(sparseArray: SparseArray<Parcelable>) {}

    companion object {
        private const val PULL_TO_REFRESH = 1
        private const val DRAG_TO_REFRESH = 2
        private const val REFRESHING = 3
        private const val FINISH_REFRESH = 4
    }
}
