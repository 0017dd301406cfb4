/*
 * A centred vertical loading indicator. It inflates its layout into itself and plays a day/night
 * animation only while attached to a window.
 */
package com.heytap.cloud.webext.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.heytap.cloud.ui.view.DarkEffectiveAnimationView

class CloudLoadingView : LinearLayoutCompat {
    /**
     * Both shorter constructors delegate to the three-argument one, so this field is set before
     * attach.
     */
    lateinit var animationView: DarkEffectiveAnimationView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int)
            : super(context, attributeSet, defStyle) {
        // Because attachToRoot is true, view is this layout, and findViewById searches the
        // inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true)
        this.gravity = Gravity.CENTER_HORIZONTAL
        this.orientation = VERTICAL
        animationView = view.findViewById(R.id.loading_view)
        animationView.setThemeAnimations("loading.json", "loading_night.json")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Playback starts on every attach, so the animation restarts when the view is reattached.
        animationView.playAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach stops the animation from running while the view is off-window.
        animationView.cancelAnimation()
    }
}
