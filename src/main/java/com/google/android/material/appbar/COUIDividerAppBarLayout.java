/*
 * Draws a thin translucent line along the bottom edge, after the children, but only while
 * hasDivider is true. setHasDivider redraws only when the value changes.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The UI kit's app bar with a divider line along its bottom edge, shown while setHasDivider(true).
 */
public class COUIDividerAppBarLayout extends AppBarLayout {
    private final Paint dividerPaint = new Paint();
    private boolean hasDivider;

    public COUIDividerAppBarLayout(Context context) {
        this(context, null);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(0x1F000000);
        // About a third of a dp thick, but never under one pixel.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density * 0.33f));
        setWillNotDraw(false);
    }

    public void setHasDivider(boolean hasDivider) {
        if (this.hasDivider != hasDivider) {
            this.hasDivider = hasDivider;
            invalidate();
        }
    }

    public boolean hasDivider() {
        return hasDivider;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the line sits on top of them.
        super.dispatchDraw(canvas);
        if (hasDivider) {
            // Raised by half the stroke width, so the whole line falls inside the view's bottom
            // edge.
            float y = getHeight() - dividerPaint.getStrokeWidth() / 2f;
            canvas.drawLine(0, y, getWidth(), y, dividerPaint);
        }
    }
}
