/*
 * Lays grid items out so that each row's columns share the free width evenly. The first column
 * starts at the left padding, and each later column is shifted by the child width plus an equal
 * gap. Only the horizontal start and end passed to the layout are replaced; top and bottom stay as
 * GridLayoutManager computed them.
 */
package com.heytap.cloud.operation.ad.recommend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 自定义item间距，使item在可用空间内均匀分布
 */
public class RecommendAppGridLayoutManager extends GridLayoutManager {

    public RecommendAppGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RecommendAppGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void layoutDecorated(@NonNull View child, int left, int top, int right, int bottom) {
        super.layoutDecorated(child, left, top, right, bottom);
    }

    @Override
    public void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
        int spanCount = getSpanCount();
        int availableSpace = getAvailableSpace();
        int childWidth = right - left;
        int remainingSpace = availableSpace - childWidth * spanCount;
        // Width left over after all children is split across the gaps between columns. Example:
        // 300 px available with 60 px children and 4 spans leaves 60 px, so each of the 3 gaps is
        // 20 px.
        int spaceBetweenItems = remainingSpace / (spanCount - 1);

        // 计算当前 item 的起始位置
        int itemStart = 0;
        // The start depends on the column of the adapter position within its row.
        int position = getPosition(child) % spanCount;
        // The column comes from the adapter position modulo the span count, which matches the real
        // column only when every item takes one span. In the example, the third column (index 2)
        // starts at the left padding plus (60 + 20) × 2 = 160 px.
        if (position == 0) {
            itemStart = getPaddingLeft();
        } else {
            int itemWidth = childWidth + spaceBetweenItems;
            itemStart = getPaddingLeft() + itemWidth * position;
        }
        super.layoutDecoratedWithMargins(child, itemStart, top, itemStart + childWidth, bottom);
    }

    /**
     * Usable length of the layout: width minus horizontal padding when vertical, otherwise height
     * minus vertical padding.
     */
    private int getAvailableSpace() {
        if(getOrientation() == VERTICAL) {
            return getWidth() - getPaddingRight() - getPaddingLeft();
        } else {
            return getHeight() - getPaddingBottom() - getPaddingTop();
        }
    }
}
