/*
 * Scales the toolbar title, fades in a background view and widens it as a list scrolls beneath a
 * NearAppBarLayout, then hands the title scale to the app bar. The nested-scroll hooks do no work
 * of their own, so all of it happens in onListScroll, which the owner has to call on each scroll.
 * appBarLayout, toolbar and scrollView are dereferenced there and must be assigned first;
 * backgroundView may stay null. minOffset and maxOffset are never assigned in this class, so they
 * stay 0 unless the owner sets them.
 */
package com.heytap.cloud.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.NearManager;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.cloud.R;

/** 顶部背景伸缩 */
public class HeadBaseScrollScale extends CoordinatorLayout.Behavior<NearAppBarLayout> {
    public NearAppBarLayout appBarLayout;
    public NearToolbar toolbar;
    public View scrollView;
    public View childView;
    public View backgroundView;
    public int currentOffset = 0;
    /**
     * Upper clamp for the scroll offset and the divisor for the background alpha and width
     * fraction.
     */
    public int maxOffset = 0;
    public int minOffset = 0;
    public int startOffset = 0;
    public boolean enabled = true;
    public int scaleRange;
    /**
     * Horizontal inset, taken on each side, that is removed from the background width while it is
     * faded out.
     */
    public int margin;
    public int widthOffset;
    public int minHeight;
    public Context context;
    public Rect visibleRect = new Rect();
    public int[] location = new int[2];

    public HeadBaseScrollScale() {
    }

    public HeadBaseScrollScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Caches the context and loads the margin, scale range and minimum height in pixels; only the
     * attribute constructor calls it, so the no-argument one leaves these at 0.
     */
    private void init(Context context) {
        Resources res = context.getResources();
        this.context = context;
        res.getDimensionPixelOffset(com.heytap.cloud.R.dimen.core_toolbar_height);
        margin = this.context.getResources().getDimensionPixelOffset(R.dimen.common_margin);
        scaleRange = this.context.getResources().getDimensionPixelOffset(com.heytap.cloud.R.dimen.core_toolbar_scaleRange);
        res.getDimensionPixelOffset(com.heytap.cloud.R.dimen.core_toolbar_min_height);
        minHeight = res.getDimensionPixelOffset(com.heytap.cloud.R.dimen.core_toolbar_min_height);
    }

    @Override
    public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull NearAppBarLayout child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int axes,
            int type) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull NearAppBarLayout child,
            @NonNull View target,
            int type) {
    }

    public void onListScroll() {
        // remember the first visible child of the list
        if (scrollView instanceof ViewGroup && ((ViewGroup) scrollView).getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) scrollView;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        // childView is set only while null, so the first visible child found on
                        // the first call is kept for every later call.
                        if (childView == null) {
                            childView = viewGroup.getChildAt(i);
                        }
                        break;
                    }
                }
            }
        }
        if (childView == null) {
            return;
        }
        // The cast needs scrollView to be a RecyclerView; the check above only requires a
        // ViewGroup.
        int adapterPosition = ((RecyclerView) scrollView).getChildPosition(childView);

        appBarLayout.getLocalVisibleRect(visibleRect);
        int[] location = new int[2];
        childView.getLocationOnScreen(location);
        int currentYOffset = 0;
        boolean isOverScroll = false;
        int y = location[1];
        // A child at screen y 0 that is not shown counts as fully scrolled: y becomes maxOffset
        // and the later y > 0 reset is skipped.
        if (y == 0 && !childView.isShown()) {
            y = maxOffset;
            isOverScroll = true;
        }

        // With minOffset 0 and maxOffset 200, y of -100 gives 100 and y of -300 gives 200.
        if (minOffset <= Math.abs(y) && Math.abs(y) <= maxOffset) {
            currentYOffset = Math.abs(y);
        } else if (Math.abs(y) > maxOffset) {
            currentYOffset = maxOffset;
        }

        currentOffset = currentYOffset;

        // With scaleRange 500, an offset of 100 gives 0.2 and a title drawn at 0.8; the cap keeps
        // the title at 0.72 or larger.
        float scale = Math.abs(currentYOffset) / (float) scaleRange;
        if (scale > 0.28F) {
            scale = 0.28F;
        }
        View titleView = toolbar.getTitleView();
        // The title is rescaled only at or above the screen top; for y > 0 it keeps its last
        // scale.
        if (y <= 0) {
            titleView.setPivotX(0f);
            titleView.setPivotY(50f);
            titleView.setScaleX(1 - scale);
            titleView.setScaleY(1 - scale);
        }
        if (backgroundView != null && !NearManager.isTheme2()) {
            if (minOffset <= Math.abs(y) && Math.abs(y) <= maxOffset) {
                currentYOffset = Math.abs(y);
            } else if (Math.abs(y) > maxOffset) {
                currentYOffset = maxOffset;
            }
            if (y > 0 && !isOverScroll) {
                //互斥
                currentYOffset = 0;
            }
            currentOffset = currentYOffset;
            // With maxOffset 200 and offset 100 the background alpha is 0.5; a child below the top
            // that is not over-scrolled gives 0.
            float X = Math.abs(currentYOffset) / (float) maxOffset;
            backgroundView.setAlpha(X);
        }
        if (backgroundView != null && !NearManager.isTheme2()) {
            if (minOffset <= Math.abs(y) && Math.abs(y) <= maxOffset) {
                currentYOffset = Math.abs(y);
            } else if (Math.abs(y) > maxOffset) {
                currentYOffset = maxOffset;
            }

            if (y > 0 && !isOverScroll) {
                //互斥
                currentYOffset = 0;
            }
            currentOffset = currentYOffset;
            float X = Math.abs(currentYOffset) / (float) maxOffset;

            ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
            // At X 0.5 with margin 16, widthOffset is 16; at X 1 the background spans the full app
            // bar width.
            widthOffset = (int) (margin * 2 * (1 - X));
            layoutParams.width = appBarLayout.getWidth() - widthOffset;
            backgroundView.setLayoutParams(layoutParams);
        }
        // Runs on every call that found a child, even when the theme check skipped the background.
        appBarLayout.dispatchScaleRange(scale);
    }
}
