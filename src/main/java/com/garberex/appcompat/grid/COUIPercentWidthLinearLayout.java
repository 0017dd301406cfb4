package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.heytap.nearx.uikit.widget.grid.NearResponsiveUtils;

/** A linear layout whose content takes the grid's width (padded to the centre on wide windows). */
public class COUIPercentWidthLinearLayout extends LinearLayout {

    /** The content takes at most 8 grid columns (a phone has 4, a medium window 8, a large one 12). */
    private static final int CONTENT_COLUMNS = 8;

    private boolean parentChildHierarchy;
    private final int initPaddingStart;
    private final int initPaddingEnd;

    public COUIPercentWidthLinearLayout(Context context) {
        this(context, null);
    }

    public COUIPercentWidthLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPercentWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaddingStart = getPaddingStart();
        initPaddingEnd = getPaddingEnd();
    }

    /** The layout of a parent-child (two pane) page keeps all of its pane's width. */
    public void setIsParentChildHierarchy(boolean isParentChildHierarchy) {
        parentChildHierarchy = isParentChildHierarchy;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!parentChildHierarchy) {
            NearResponsiveUtils.measureLayout(this, widthMeasureSpec, CONTENT_COLUMNS, 0, 0, 0,
                    initPaddingStart, initPaddingEnd, false);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
