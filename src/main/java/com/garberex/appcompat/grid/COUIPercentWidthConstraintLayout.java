package com.garberex.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.grid.NearResponsiveUtils;

/** A constraint layout whose content takes the grid's width while the percent indent is on. */
public class COUIPercentWidthConstraintLayout extends ConstraintLayout {

    /** The content takes at most 8 grid columns (a phone has 4, a medium window 8, a large one 12). */
    private static final int CONTENT_COLUMNS = 8;

    private boolean percentIndentEnabled = true;
    private final int initPaddingStart;
    private final int initPaddingEnd;

    public COUIPercentWidthConstraintLayout(Context context) {
        this(context, null);
    }

    public COUIPercentWidthConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPercentWidthConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaddingStart = getPaddingStart();
        initPaddingEnd = getPaddingEnd();
    }

    public void setPercentIndentEnabled(boolean enabled) {
        percentIndentEnabled = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (percentIndentEnabled) {
            NearResponsiveUtils.measureLayout(this, widthMeasureSpec, CONTENT_COLUMNS, 0, 0, 0, initPaddingStart, initPaddingEnd, false);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
