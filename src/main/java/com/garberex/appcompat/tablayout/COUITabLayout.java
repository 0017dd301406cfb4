/*
 * Extends Material's tab strip so callers work with COUITab wrappers instead of Material tabs.
 * COUITab.of keeps each wrapper in its tab's tag, so the same wrapper comes back for a tab every
 * time. Selection listeners are wrapped in Material listeners that convert each tab before calling
 * through, and a map from caller listener to wrapper lets removal find the right one. dispatchDraw
 * can also paint a thin coloured line across the bottom of the strip, below the tabs.
 */
package com.garberex.appcompat.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The UI kit's tab strip: Material's {@link TabLayout}, with tabs handed out as {@link COUITab}.
 */
public class COUITabLayout extends TabLayout {

    /** Tab selection listener: {@link #onTabSelected} selected, {@link #onTabUnselected} unselected, {@link #onTabReselected} reselected. */
    public interface COUIOnTabSelectedListener {
        void onTabReselected(COUITab tab);

        void onTabSelected(COUITab tab);

        void onTabUnselected(COUITab tab);
    }

    /**
     * Maps each caller listener to the Material listener registered for it; it is keyed by the
     * listener's equals and hashCode.
     */
    private final Map<COUIOnTabSelectedListener, OnTabSelectedListener> listeners = new HashMap<>();
    private final Paint indicatorBackground = new Paint();

    {
        // Starts fully transparent, so no line is drawn until a visible colour is set.
        indicatorBackground.setColor(0);
    }

    public COUITabLayout(Context context) {
        super(context);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The colour of the line the selected tab's indicator runs along, across the strip's foot (transparent: none). */
    public void setIndicatorBackgroundColor(int color) {
        indicatorBackground.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any colour with zero alpha skips the line entirely.
        if (indicatorBackground.getAlpha() != 0) {
            // The line is one dp thick, for example 3 px at density 3.
            float line = getResources().getDisplayMetrics().density;
            // Shifting by scrollX keeps the line across the visible width while the strip is
            // scrolled sideways.
            canvas.drawRect(getScrollX(), getHeight() - line, getScrollX() + getWidth(), getHeight(), indicatorBackground);
        }
        // The line is drawn before the children, so the tabs and the selected indicator paint over
        // it.
        super.dispatchDraw(canvas);
    }

    /** A new tab, not added yet. */
    public COUITab newCOUITab() {
        return COUITab.of(newTab());
    }

    public void addTab(COUITab tab, int position) {
        // Unwraps to the Material tab this wrapper holds.
        addTab(tab.tab, position);
    }

    /** The tab at the position, or null. */
    public COUITab getCOUITabAt(int position) {
        Tab tab = getTabAt(position);
        return tab == null ? null : COUITab.of(tab);
    }

    public void addOnTabSelectedListener(COUIOnTabSelectedListener listener) {
        // Each callback turns the Material tab into its cached wrapper before passing it on.
        OnTabSelectedListener wrapped = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelected(COUITab.of(tab));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected(COUITab.of(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselected(COUITab.of(tab));
            }
        };
        listeners.put(listener, wrapped);
        addOnTabSelectedListener(wrapped);
    }

    public void removeOnTabSelectedListener(COUIOnTabSelectedListener listener) {
        // A listener that was never added, or was already removed, finds no wrapper, and the call
        // does nothing.
        OnTabSelectedListener wrapped = listeners.remove(listener);
        if (wrapped != null) {
            removeOnTabSelectedListener(wrapped);
        }
    }
}
