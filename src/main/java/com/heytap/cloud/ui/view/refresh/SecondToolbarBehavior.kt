/*
 * Animates a second toolbar inside an AppBarLayout from where the scrolling content sits in the
 * window. As the content's first visible child rises toward the app bar bottom, the toolbar fades
 * in and its side margins shrink to zero. onStartNestedScroll serves only as a hook: on the first
 * qualifying vertical scroll it caches the app bar height, scroll target and toolbar, derives the
 * y thresholds, and attaches a scroll listener to the target. Every scroll callback ends in
 * updateLayout, which recomputes alpha and margins from the current position alone, so nothing
 * depends on accumulated scroll deltas.
 */
package com.heytap.cloud.ui.view.refresh

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat.SCROLL_AXIS_VERTICAL
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.R

import kotlin.math.abs

class SecondToolbarBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<AppBarLayout>(context, attrs), AbsListView.OnScrollListener {
    private val resources: Resources
    private var scrollTarget: View? = null
    private var secondToolbar: View? = null
    private var toolbarLayoutParams: AppBarLayout.LayoutParams? = null
    /**
     * Reused buffer for getLocationInWindow; when no view is available it keeps the last position,
     * so locationY does not reset.
     */
    private val locationInWindow: IntArray
    /**
     * Side margin of the second toolbar while the content sits below expandedThreshold; it shrinks
     * to 0 as the content scrolls up.
     */
    private var maxMargin: Int
    private var toolbarShift: Int
    private var toolbarMaxOffset: Int
    private var visibleChild: View? = null
    private var locationY: Int
    private var toolbarOffset: Int
    private var targetOffset: Int
    private var appBarHeight: Int
    /**
     * collapseStart, fadeEnd and expandedThreshold are window y values derived from appBarHeight
     * in onStartNestedScroll and stay 0 until the first qualifying scroll.
     */
    private var collapseStart: Int
    private var fadeEnd: Int
    private var expandedThreshold: Int
    private var alpha: Float
    private var ratio: Float

    init {
        locationY = 0
        toolbarOffset = 0
        targetOffset = 0
        appBarHeight = 0
        collapseStart = 0
        fadeEnd = 0
        expandedThreshold = 0
        alpha = 0f
        ratio = 0f
        resources = context.resources
        val locations = intArrayOf(0, 0)
        locationInWindow = locations
        val res = resources
        maxMargin = res.getDimensionPixelOffset(R.dimen.nx_margin_margin16)
        toolbarShift = res.getDimensionPixelOffset(R.dimen.second_toolbar_shift_position)
        toolbarMaxOffset = res.getDimensionPixelOffset(R.dimen.second_toolbar_max_offset)
    }

    /**
     * Uses the first VISIBLE child of the scroll target as the position probe, or the target
     * itself when it is not a ViewGroup or has no visible child.
     */
    private fun updateLayout() {
        visibleChild = scrollTarget
        if (scrollTarget is ViewGroup) {
            val group = scrollTarget as ViewGroup
            if (group.childCount > 0) {
                val childNum = group.childCount
                for (i in 0 until childNum) {
                    if (group.getChildAt(i).visibility == View.VISIBLE) {
                        visibleChild = group.getChildAt(i)
                        break
                    }
                }
            }
        }
        if (visibleChild != null) {
            visibleChild!!.getLocationInWindow(locationInWindow)
        }
        locationY = locationInWindow[1]
        val toolbarHeight: Int
        // Example: appBarHeight 300 and toolbarShift 100 give collapseStart 200; locationY 250
        // yields offset 50 and alpha 0.5, 310 yields 0 and alpha 0, and anything at or below 200
        // forces alpha 1.
        toolbarHeight = if (locationY < collapseStart) {
            toolbarShift
        } else if (locationY > appBarHeight) {
            0
        } else {
            appBarHeight - locationY
        }
        toolbarOffset = toolbarHeight
        targetOffset = toolbarOffset
        if (locationY > collapseStart) {
            alpha = abs(toolbarOffset).toFloat() / toolbarShift
            if (secondToolbar != null) {
                secondToolbar!!.alpha = alpha
            }
        } else if (secondToolbar != null) {
            secondToolbar!!.alpha = 1.0f
        }
        // Example: expandedThreshold 280 and toolbarMaxOffset 40 give fadeEnd 240; locationY 260
        // yields offset 20, ratio 0.5 and margins of half maxMargin, above 280 the full margin,
        // below 240 none.
        toolbarOffset = if (locationY < fadeEnd) {
            toolbarMaxOffset
        } else if (locationY <= expandedThreshold) {
            expandedThreshold - locationY
        } else {
            0
        }
        targetOffset = toolbarOffset
        ratio = abs(toolbarOffset).toFloat() / toolbarMaxOffset
        if (toolbarLayoutParams != null) {
            toolbarLayoutParams!!.setMargins(
                (maxMargin * (1f - ratio)).toInt(),
                toolbarLayoutParams!!.topMargin,
                (maxMargin * (1f - ratio)).toInt(),
                toolbarLayoutParams!!.bottomMargin
            )
        }
        if (secondToolbar != null) {
            // Reassigning layoutParams makes the view request a new layout with the changed
            // margins.
            secondToolbar!!.layoutParams = toolbarLayoutParams
        }
    }

    private fun onTargetScrollChanged(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        updateLayout()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        updateLayout()
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Acts only on vertical scrolls where the space left above the scrolling child is no
        // taller than the app bar.
        if (axes and SCROLL_AXIS_VERTICAL != 0 && coordinatorLayout.height - directTargetChild.height <= child.height) {
            // Measurements and views are captured once; while the app bar measures 0, appBarHeight
            // stays 0 and the capture is retried on the next scroll.
            if (appBarHeight <= 0) {
                appBarHeight = child.measuredHeight
                scrollTarget = target
                secondToolbar = child.findViewById(R.id.second_toolbar)
                toolbarLayoutParams = secondToolbar?.layoutParams as AppBarLayout.LayoutParams?
                collapseStart = appBarHeight - toolbarShift
                expandedThreshold = appBarHeight - resources.getDimensionPixelOffset(R.dimen.padding_bottom_preference_screen)
                fadeEnd = expandedThreshold - toolbarMaxOffset
            }
            // From API 23 any View reports scroll changes through setOnScrollChangeListener; older
            // releases fall back to list or RecyclerView listeners, and other targets get none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                target.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    onTargetScrollChanged(
                        v,
                        scrollX,
                        scrollY,
                        oldScrollX,
                        oldScrollY
                    )
                }
            } else if (target is AbsListView) {
                target.setOnScrollListener(this)
            } else if (target is COUIRecyclerView) {
                target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        updateLayout()
                    }
                })
            }
        }
        // Returning false declines the nested scroll, so this behavior gets no further
        // nested-scroll events for the gesture.
        return false
    }
}
