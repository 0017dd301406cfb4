/*
 * Adds spacing around RecyclerView grid cells, with separate values for gaps between columns, the
 * two side edges, gaps between rows, the top edge and the bottom edge. Callers register ItemParam
 * ranges of adapter positions. getItemOffsets finds the ranges that hold a child, and
 * applyItemOffset works out offsets relative to the range start, so a section inside a longer list
 * is spaced as its own grid. Offsets are mirrored for right-to-left layouts.
 */
package com.heytap.cloud.disk.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.commonbase.utils.DisplayUtils
import utils.CloudLog
import kotlin.math.ceil

class CloudGridSpacingItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {
    companion object {
        private const val TAG = "CloudGridSpacingItemDecoration"
    }

    data class ItemParam(
        val firstPosition: Int,
        val lastPosition: Int,
        val columnSpacing: Int,
        val columnEdgeSpacing: Int,
        val rowSpacing: Int,
        val rowTopEdgeSpacing: Int,
        val rowBottomEdgeSpacing: Int,
    )

    private val itemParams: ArrayList<ItemParam> by lazy { ArrayList() }
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        for (itemParam in itemParams) {
            // A lastPosition of -1 extends the range up to the last adapter item.
            val last = if (itemParam.lastPosition == -1) state.itemCount - 1 else itemParam.lastPosition
            // An entry whose firstPosition is -1 matches no item. When ranges overlap, each match
            // overwrites outRect, so the last matching entry in insertion order wins.
            if (itemParam.firstPosition != -1 && position >= itemParam.firstPosition
                && position <= last) {
                // Passing the resolved end lets the row count reflect the real number of items in
                // the range.
                applyItemOffset(outRect, position, itemParam.copy(lastPosition = last))
            }
        }
    }

    private fun applyItemOffset(outRect: Rect, position: Int, itemParam: ItemParam) {
        //计算bottom 当前总共多少行
        val itemCount = itemParam.lastPosition - itemParam.firstPosition + 1
        val p = position - itemParam.firstPosition
        // Example: 7 items with spanCount 3 give rowCount 3, so the item at p 6 is in the last row
        // and gets the bottom edge spacing.
        val rowCount = ceil((itemCount / spanCount.toDouble())).toInt()

        val top = if (p / spanCount == 0) itemParam.rowTopEdgeSpacing else 0
        val bottom: Int =
            if (p / spanCount == 0) { //第一行，top加
                if (rowCount <= 1) { //只有一行
                    itemParam.rowBottomEdgeSpacing
                } else { //第一行
                    itemParam.rowSpacing
                }
            } else if (p / spanCount == rowCount - 1) { //最后一行
                itemParam.rowBottomEdgeSpacing
            } else { //中间行
                itemParam.rowSpacing
            }

        val left: Int
        val right: Int

        // width is the total horizontal offset each cell gets, so all columns shrink by the same
        // amount. Example: spanCount 3, edge 16 and column spacing 8 give width 16. Columns 0, 1
        // and 2 get left 16, 8, 0 and right 0, 8, 16, so each pair of neighbouring cells is 8
        // apart.
        val width =
            (itemParam.columnEdgeSpacing * 2 + itemParam.columnSpacing * (spanCount - 1)) / spanCount
        left =
            p % spanCount * (itemParam.columnSpacing - width) + itemParam.columnEdgeSpacing// （相邻列间距-实际item宽度）*当前的列数 + 左边空白间距
        right = width - left
        CloudLog.debug(TAG, "position = $p, left = $left, right = $right")

        if (DisplayUtils.isRtlLayout()) {
            outRect[right, top, left] = bottom
        } else {
            outRect[left, top, right] = bottom
        }
    }


    /**
     * Data-class equality stops an identical range from being added twice.
     */
    fun addItemParam(itemParam: ItemParam) {
        if (itemParams.contains(itemParam).not()) {
            itemParams.add(itemParam)
        }
    }

    fun clearItemParams() {
        itemParams.clear()
    }
}
