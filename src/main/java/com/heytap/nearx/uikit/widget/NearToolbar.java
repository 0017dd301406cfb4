/*
 * Draws a thin divider along the toolbar's bottom edge after the supertype has drawn, and lets a
 * page switch it off; it also looks up the child that shows the title. The one- and two-argument
 * constructors chain to the three-argument one, which sets up the paint and enables drawing.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.toolbar.COUIToolbar;

/** A toolbar with a thin divider at its bottom, which pages may hide. */
public class NearToolbar extends COUIToolbar {

    private final Paint dividerPaint = new Paint();
    /**
     * Starts true and is only ever set false, so once hidden the divider stays hidden for this
     * view's life.
     */
    private boolean dividerVisible = true;

    public NearToolbar(Context context) {
        this(context, null);
    }

    public NearToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public NearToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dividerPaint.setColor(0x1F000000);
        // Half a density pixel but never under one pixel: at density 3.0 the stroke is 1.5 px, at
        // 1.0 it is 1 px.
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density / 2));
        // A ViewGroup skips onDraw by default; without this the divider would never be drawn.
        setWillNotDraw(false);
    }

    public void hideDivider() {
        dividerVisible = false;
        // Requests a redraw so the divider disappears at once, not on the next unrelated redraw.
        invalidate();
    }

    /** The view showing the title, or null while there is none. */
    public View getTitleView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Matches by text alone, so the result is the first TextView child whose text equals
            // the current title, even if it is not the toolbar's own title view.
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerVisible) {
            // Puts the line's centre half a stroke above the bottom edge, so the whole stroke
            // stays inside the view.
            float y = getHeight() - dividerPaint.getStrokeWidth() / 2;
            canvas.drawLine(0, y, getWidth(), y, dividerPaint);
        }
    }
}
