/*
 * Decides whether a view sits at its top or bottom edge. canRefresh and canLoadMore negate the up
 * and down checks, and both also require the enabled flag that setEnabled controls.
 */
package com.heytap.cloud.ui.view.refresh

import android.os.Build
import android.view.View
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ViewScrollChecker : ScrollChecker {

    private var enabled: Boolean = true

    private fun canScrollDown(view: View): Boolean {
        // Below API 14, list and scroll views are measured by hand, and any other view counts as
        // unable to scroll down.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view is AbsListView) {
                val listView = view
                listView.childCount > 0 && (listView.lastVisiblePosition < listView.childCount - 1
                        || listView.getChildAt(listView.childCount - 1).bottom > listView.paddingBottom)
            } else if (view is ScrollView) {
                val scrollView = view
                // A ScrollView can still scroll down while scrollY is below the child's height
                // minus its own height.
                scrollView.childCount != 0 && scrollView.scrollY < scrollView.getChildAt(0)
                    .height - scrollView.height
            } else {
                false
            }
        } else view.canScrollVertically(1)
    }

    private fun canScrollUp(view: View): Boolean {
        if (enabled.not()) {
            return false
        }
        val result: Boolean
        if (view !is AbsListView) {
            // With a linear layout, the view counts as scrolled when the first child is past
            // position 0 or its top sits above the top padding, for example a top of -5 with a
            // padding of 0.
            result = if (view is RecyclerView) {
                val layoutManager = view.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.childCount > 0 && (layoutManager.getPosition(view.getChildAt(0)) > 0
                            || view.getChildAt(0).top < view.paddingTop)
                } else {
                    view.canScrollVertically(-1)
                }
            } else {
                view.canScrollVertically(-1)
            }
        } else {
            // The same test applies to list views; an empty list cannot scroll up, so refresh is
            // allowed.
            result = view.childCount > 0 && (view.firstVisiblePosition > 0
                    || view.getChildAt(0).top < view.paddingTop)
        }
        return result
    }

    override fun canLoadMore(view: View): Boolean {
        return !canScrollDown(view) && enabled
    }

    override fun canRefresh(view: View): Boolean {
        return !canScrollUp(view) && enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
