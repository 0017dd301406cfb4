/*
 * Supplies empty end and repeat callbacks, so subclasses only have to implement onAnimationStart.
 */
package com.heytap.nearx.uikit.internal.widget.slideselect

import android.view.animation.Animation

abstract class AnimationListenerAdapter : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
