package com.heytap.nearx.uikit.widget.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garberex.appcompat.grid.COUIResponsiveUtils;

/**
 * Fits a layout's content to a number of grid columns: the content takes gridNumber of the
 * window's columns (all of them when gridNumber is 0 or more than there are), centred.
 */
public final class NearResponsiveUtils {

    /** Padding mode: the layout keeps its width and pads its sides. */
    private static final int PADDING_MODE = 0;

    private NearResponsiveUtils() {
    }

    /** The width gridNumber columns take out of totalWidth. */
    static int gridWidth(Context context, int totalWidth, int gridNumber) {
        int columns = COUIResponsiveUtils.columnCount(COUIResponsiveUtils.toDp(context, totalWidth));
        if (gridNumber <= 0 || gridNumber >= columns) {
            return totalWidth;
        }
        return totalWidth * gridNumber / columns;
    }

    /**
     * In padding mode pads the view so its content is gridNumber columns wide (the start and end
     * padding it had when built is the least) and answers the spec it got; in the other mode
     * answers an exact spec of that width.
     */
    public static int measureLayout(View view, int widthMeasureSpec, int gridNumber, int paddingType,
                                    int paddingSize, int mode, int initPaddingStart, int initPaddingEnd,
                                    boolean isParentChildHierarchy) {
        int total = View.MeasureSpec.getSize(widthMeasureSpec);
        if (total <= 0) {
            return widthMeasureSpec;
        }
        int content = gridWidth(view.getContext(), total, gridNumber);
        if (mode == PADDING_MODE) {
            int side = (total - content) / 2;
            view.setPaddingRelative(Math.max(side, initPaddingStart), view.getPaddingTop(),
                    Math.max(side, initPaddingEnd), view.getPaddingBottom());
            return widthMeasureSpec;
        }
        view.setPaddingRelative(initPaddingStart, view.getPaddingTop(), initPaddingEnd, view.getPaddingBottom());
        return View.MeasureSpec.makeMeasureSpec(content, View.MeasureSpec.EXACTLY);
    }

    /** Gives a child with its own grid number that many columns of the parent's width. */
    public static void measureChildWithPercent(Context context, View child, int parentWidthSpec, int paddingType,
                                               int paddingSize, int gridNumber, int percentMode) {
        if (gridNumber <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int width = gridWidth(context, View.MeasureSpec.getSize(parentWidthSpec), gridNumber);
        if (lp != null && lp.width != width) {
            lp.width = width;
        }
    }
}
