/*
 * Defines the contract for a pull-to-refresh header view. Subclasses report their height, follow
 * drag offsets through onDrag, and move between refresh states through tryRefresh, finishRefresh
 * and reset.
 */
package com.heytap.cloud.ui.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class BaseHeaderView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    var mDragDistanceThreshold: Int = 0
    /**
     * DefaultHeader reads this in onDrag to decide whether the view itself follows the drag.
     */
    protected var mCanTranslation = true
    abstract val headerHeight: Int

    fun setCanTranslation(canTranslation: Boolean) {
        mCanTranslation = canTranslation
    }

    abstract fun reset()
    abstract fun tryRefresh(): Boolean
    abstract fun isRefreshReady(): Boolean
    abstract fun onDrag(drag: Float)
    abstract fun isRefreshing(): Boolean
    abstract fun finishRefresh()
    abstract fun playAnimationDelayed()
    abstract fun setParent(parent: ViewGroup?)

    companion object
}
