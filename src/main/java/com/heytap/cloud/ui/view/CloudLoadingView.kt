/*
 * A vertical, horizontally centred container that inflates a loading layout and plays a
 * theme-dependent animation only while attached to a window. The init block runs for every
 * constructor, inflating the layout into this view and giving the animation view its light and
 * dark file names. Attaching starts playback and detaching cancels it, so a view that is no longer
 * shown stops animating.
 */
package com.heytap.cloud.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.heytap.cloud.R

class CloudLoadingView : LinearLayoutCompat {

    /**
     * Assigned in init from the inflated layout, which must contain a view with id animation_view
     * of this type.
     */
    var animationView: DarkEffectiveAnimationView

    companion object {
        private const val LIGHT_ANIMATION_NAME = "loading.json"
        private const val DARK_ANIMATION_NAME = "loading_night.json"
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // With attachToRoot true, inflate returns this container, so findViewById searches the
        // freshly added children.
        val view = LayoutInflater.from(context).inflate(R.layout.cloud_ui_layout_loading_progress, this, true)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = LinearLayout.VERTICAL
        animationView = view.findViewById(R.id.animation_view)
        animationView.setThemeAnimations(LIGHT_ANIMATION_NAME, DARK_ANIMATION_NAME)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animationView.playAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationView.cancelAnimation()
    }
}
