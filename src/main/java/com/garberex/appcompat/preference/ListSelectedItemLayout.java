/*
 * Makes a row layout that keeps a resting background. On each press change it shows a translucent
 * grey while the row is pressed and clickable, and otherwise restores the resting drawable.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A list row that greys while pressed. */
public class ListSelectedItemLayout extends LinearLayout {

    private static final int PRESSED_COLOR = 0x14000000;

    /**
     * Kept so it can be put back after setBackgroundColor replaces the background during a press.
     */
    private Drawable mRestingBackground;

    public ListSelectedItemLayout(Context context) {
        super(context);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The row's resting background (the last row of a card takes its own). */
    public void setBackgroundAnimationDrawable(Drawable drawable) {
        mRestingBackground = drawable;
        setBackground(drawable);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A row without a resting background falls back to transparent when it is released or is
        // not clickable.
        if (!(pressed && isClickable()) && mRestingBackground != null) {
            setBackground(mRestingBackground);
        } else {
            setBackgroundColor(pressed && isClickable() ? PRESSED_COLOR : Color.TRANSPARENT);
        }
    }
}
