/*
 * Stacks a small rounded drag handle above a full-width content frame in a vertical layout. Both
 * children are created once in the constructor. Owners put their views into the frame returned by
 * getContentContainer, which leaves the handle in place.
 */
package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A bottom panel's frame: a drag handle on top of the panel's content. */
public class COUIPanelContentLayout extends LinearLayout {

    private final ImageView dragView;
    private final FrameLayout content;

    public COUIPanelContentLayout(Context context) {
        this(context, null);
    }

    public COUIPanelContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        dragView = new ImageView(context);
        GradientDrawable handle = new GradientDrawable();
        // The handle is filled with translucent black.
        handle.setColor(0x33000000);
        handle.setCornerRadius(2 * density);
        dragView.setBackground(handle);
        // The handle is 32 x 4 dp with 2 dp corners, so its ends are semicircles: at density 3 it
        // is 96 x 12 px.
        LayoutParams handleParams = new LayoutParams(Math.round(32 * density), Math.round(4 * density));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The 8 dp margins above and below keep the handle clear of the panel's top edge and of
        // the content.
        handleParams.topMargin = Math.round(8 * density);
        handleParams.bottomMargin = Math.round(8 * density);
        addView(dragView, handleParams);
        content = new FrameLayout(context);
        // The content frame wraps its height, so a wrapping panel is as tall as the handle, its
        // margins and the content.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getDragView() {
        return dragView;
    }

    /** This panel draws no divider under its handle, so there is none to show or hide. */
    public void setDividerVisibility(boolean visible) {
    }

    public FrameLayout getContentContainer() {
        return content;
    }
}
