package com.heytap.cloud.ui.utils

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a list at its place when a floating (flexible) window rotates or is resized: the first
 * visible item before the width change is shown first again after it.
 */
object FloatingRotationHelper {

    @JvmStatic
    fun setup(activity: Activity, recyclerView: RecyclerView) {
        recyclerView.addOnLayoutChangeListener { v, left, _, right, _, oldLeft, _, oldRight, _ ->
            val oldWidth = oldRight - oldLeft
            if (oldWidth == 0 || oldWidth == right - left) return@addOnLayoutChangeListener
            if (!FlexibleWindowHelper.isFlexibleActivity(activity.resources.configuration)) return@addOnLayoutChangeListener
            val manager = (v as RecyclerView).layoutManager as? LinearLayoutManager ?: return@addOnLayoutChangeListener
            val first = manager.findFirstVisibleItemPosition()
            if (first != RecyclerView.NO_POSITION) v.post { manager.scrollToPositionWithOffset(first, 0) }
        }
    }
}
