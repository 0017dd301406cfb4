package com.heytap.cloud.ui.preference

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.COUIRecyclerView.COUIDividerItemDecoration
import androidx.recyclerview.widget.COUIRecyclerView.ICOUIDividerDecorationInterface
import androidx.recyclerview.widget.RecyclerView

/**
 * Description : 自定义的preference分割线处理
 */
class OCloudPreferenceLineDecoration(context: Context) :
    COUIDividerItemDecoration(context) {
    /**
     * Reused buffers for getLocationInWindow, so no arrays are allocated each time a divider is
     * measured.
     */
    private val childLocation = IntArray(2)
    private val alignViewLocation = IntArray(2)

    /**
     * 记录RecyclerView的adapterPosition，绘制到当前地方就不绘制分割线
     */
    private var lastPosition = RecyclerView.NO_POSITION

    /**
     * Takes an adapter position. Values of 0 or below turn it off, and then only the final item
     * skips its divider.
     */
    fun setLastPosition(lastPosition: Int) {
        this.lastPosition = lastPosition
    }

    /**
     * With a child at x=0 and width 1080, and an align view at x=800 with width 200 and paddingEnd
     * 16, LTR gives 1080 - (1000 - 16) = 96.
     */
    override fun getDividerInsetEnd(parent: RecyclerView, position: Int): Int {
        val child = parent.getChildAt(position)
        if (child is ICOUIDividerDecorationInterface) {
            val rtl = child.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val decorationInterface = child as ICOUIDividerDecorationInterface
            // Get the alignment view.
            var alignView = decorationInterface.getDividerEndAlignView()
            // Without an align view the fixed inset is used, so the divider stays the same
            // whatever the layout.
            if (alignView == null) {
                // If there is no align view, use the inset length value instead directly.
                return decorationInterface.getDividerEndInset()
            }
            // Get the location of child view & align view.
            child.getLocationInWindow(childLocation)
            alignView.getLocationInWindow(alignViewLocation)
            // First part : end boundary of preference
            // Second part: left/right edge of align view
            return if (rtl) {
                (alignViewLocation[0] + alignView.paddingEnd - childLocation[0])
            } else {
                (childLocation[0] + child.getWidth()
                        - (alignViewLocation[0] + alignView.width - alignView.paddingEnd))
            }
        }
        return super.getDividerInsetEnd(parent, position)
    }

    /**
     * With a child at x=0 and a title at x=150 with paddingStart 0, LTR gives 150. RTL measures
     * from the child's right edge instead.
     */
    override fun getDividerInsetStart(parent: RecyclerView, position: Int): Int {
        val child = parent.getChildAt(position)
        if (child is ICOUIDividerDecorationInterface) {
            val rtl = child.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val decorationInterface = child as ICOUIDividerDecorationInterface
            // Get the alignment view.
            val alignView = decorationInterface.getDividerStartAlignView()
            if (alignView == null) {
                // If there is no align view, use the inset length value instead directly.
                return decorationInterface.getDividerStartInset()
            }
            // Get the location of child view & align view.
            child.getLocationInWindow(childLocation)
            alignView.getLocationInWindow(alignViewLocation)
            // First part : start boundary of preference
            // Second part: right/left edge of align view
            return if (rtl) {
                (childLocation[0] + child.getWidth()
                        - (alignViewLocation[0] + alignView.width - alignView.paddingStart))
            } else {
                (alignViewLocation[0] + alignView.paddingStart
                        - childLocation[0])
            }
        }
        return super.getDividerInsetStart(parent, position)
    }

    @SuppressLint("RestrictedApi")
    override fun shouldDrawDivider(parent: RecyclerView, position: Int): Boolean {
        // Here position is a child index within parent, not an adapter position.
        val child: View = parent.getChildAt(position) ?: return false
        return if (child is ICOUIDividerDecorationInterface) {
            val decorationInterface =
                child as ICOUIDividerDecorationInterface
            if (decorationInterface.drawDivider()) {
                val adapterPosition = parent.getChildAdapterPosition(child)
                val adapter = parent.adapter
                var isLast = false
                if (adapter != null) {
                    isLast =
                        if (lastPosition > 0) adapterPosition == lastPosition || adapterPosition == adapter.itemCount - 1 else adapterPosition == adapter.itemCount - 1
                    return !isLast
                }
            }
            // Reached when the view turns dividers off or no adapter is attached.
            false
        } else {
            false
        }
    }
}
