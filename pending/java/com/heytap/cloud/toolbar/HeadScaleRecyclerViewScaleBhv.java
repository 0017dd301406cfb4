/*
 * Coordinator behavior for a NearAppBarLayout that ties header scaling to the scrolling list
 * beneath it. When a vertical nested scroll starts and the layout fits, it captures the
 * coordinator context, app bar, toolbar, divider view and scrolling target into inherited state,
 * and attaches a scroll listener that calls onListScroll while enabled is set. This setup runs
 * only while maxOffset or startOffset is not yet positive, so later nested scrolls skip it once
 * both hold values. Apart from the early false returns, the superclass makes the final start
 * decision.
 */
package com.heytap.cloud.toolbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.cloud.R;

import logging.Logger;

public class HeadScaleRecyclerViewScaleBhv extends HeadBaseScrollScale {

    public HeadScaleRecyclerViewScaleBhv() {
        super();
    }

    public HeadScaleRecyclerViewScaleBhv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (coordinatorLayout == null || child == null || directTargetChild == null || target == null) {
            return false;
        }

        // Movement needs a vertical axis, scaleable children, and free space no taller than the
        // app bar; for example, a 2000 px coordinator, an 1800 px list and a 300 px app bar give
        // 200 <= 300, so the header may move.
        boolean canMove = ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0)
                && child.hasScaleableChildren() && (coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight());
        if (canMove && ((maxOffset <= 0) || (startOffset <= 0))) {
            startOffset = child.getTotalScaleRange();
            context = coordinatorLayout.getContext();
            appBarLayout = child;
            toolbar = (NearToolbar) child.findViewById(R.id.toolbar);
            scrollView = target;
            // The target is cast to ViewGroup, and the on-screen position of its first child is
            // stored in location; an empty target returns false before any listener is attached.
            View view = ((ViewGroup) scrollView).getChildAt(0);
            if (view == null) {
                return false;
            }
            view.getLocationOnScreen(location);
            maxOffset = mMaxHeight;
            // For example, mMaxHeight 300 and scaleRange 100 give a minOffset of 200.
            minOffset = maxOffset - scaleRange;
            Logger.log("HeadBaseScrollScale", "mMaxHeight==" + maxOffset + "mMinHeight==" + minOffset);
            backgroundView = appBarLayout.findViewById(R.id.divider_line);

            // View.setOnScrollChangeListener exists from API 23; on older releases only
            // NearRecyclerView targets get a listener, and other targets get none.
            if (Build.VERSION.SDK_INT >= 23) {
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!enabled) {
                            return;
                        }

                        onListScroll();
                    }

                });
            } else {
                if ((scrollView instanceof NearRecyclerView)) {
                    NearRecyclerView recyclerView = (NearRecyclerView) scrollView;
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            if (!enabled) {
                                return;
                            }

                            onListScroll();
                        }

                    });
                }

            }


        }

        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);

    }
}
