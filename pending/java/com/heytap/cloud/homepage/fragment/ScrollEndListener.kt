/*
 * Waits for a RecyclerView scroll to go idle, then removes itself and highlights the card at the
 * given adapter position if that card is a CloudCardListItemLayout.
 */
package com.heytap.cloud.homepage.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.widget.CloudCardListItemLayout

class ScrollEndListener(private val manager: GridLayoutManager, private val position: Int) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this)

            // Null when the position is not laid out; nothing is highlighted then.
            val view = manager.findViewByPosition(position)
            if (view != null && view is CloudCardListItemLayout) {
                view.highlight()
            }
        }
    }
}
