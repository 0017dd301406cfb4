/*
 * Wraps an AndroidX ViewPager2 as its only child, sized to match this frame, and passes each
 * listed call straight to it. The pager is made in the constructor and never replaced, so every
 * call reaches the same instance. COUITabLayoutMediator relies on this layout: it takes child 0 as
 * the pager to keep in step. canScrollHorizontally and canScrollVertically report the inner
 * pager's answer instead of the frame's own.
 */
package com.garberex.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** The UI kit's pager: AndroidX's ViewPager2 (final, so held inside) behind the same calls. */
public class COUIViewPager2 extends FrameLayout {

    /**
     * Created once and added as child 0; callers outside this class reach it only through these
     * pass-through methods or getChildAt(0).
     */
    private final ViewPager2 pager;

    public COUIViewPager2(Context context) {
        this(context, null);
    }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        // The pager fills the frame, so the frame's size is the page size.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(RecyclerView.Adapter adapter) {
        pager.setAdapter(adapter);
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getAdapter() {
        return pager.getAdapter();
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /**
     * Without the flag, ViewPager2 scrolls smoothly to the page.
     */
    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    /** Moves to the page, scrolling smoothly when smooth. */
    public void setCurrentItem(int item, boolean smooth) {
        pager.setCurrentItem(item, smooth);
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.unregisterOnPageChangeCallback(callback);
    }

    public boolean isUserInputEnabled() {
        return pager.isUserInputEnabled();
    }

    public void setUserInputEnabled(boolean enabled) {
        pager.setUserInputEnabled(enabled);
    }

    public int getOrientation() {
        return pager.getOrientation();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // The frame itself never scrolls, so parents asking whether it can scroll get the inner
        // pager's answer.
        return pager.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return pager.canScrollVertically(direction);
    }
}
