/*
 * Fades and narrows the NearAppBarLayout's divider_line as the list that started a nested scroll
 * moves, without consuming the scroll. Each onStartNestedScroll re-reads the bar's screen top,
 * caches its height and width, rebases pendingOffset for a new list, and attaches a scroll
 * listener. onListScroll converts the first visible child's distance below the bar into an alpha
 * that is either on or off and a width that narrows gradually. Under NearManager.isTheme2(),
 * onMeasureChild restores the divider to full width and opacity. Dimensions are only set by the
 * attribute constructor.
 */
package com.heytap.clouddisk.toolbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.NearManager;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;

import logging.Logger;

public class Toolbarhavior
        extends CoordinatorLayout.Behavior<NearAppBarLayout>
        implements AbsListView.OnScrollListener {

    private boolean scrollDisabled = false;
    /**
     * Subtracted from every measured distance. It is re-derived when the list changes and decays
     * toward zero when the distance runs past either end.
     */
    private int pendingOffset = 0;

    private View scrollTarget;
    /**
     * Reused by each step of onListScroll. Its final width-ramp value is what the next target
     * switch rebases against.
     */
    private int offset;
    /**
     * Bar height, captured the first time it measures positive and kept afterward.
     */
    private int totalRange;
    /**
     * Screen Y of the app bar's top, taken in onStartNestedScroll; offsets are measured from it.
     */
    private int topOnScreen;
    private int margin100;
    private int collapseThreshold;
    private View firstVisibleChild;
    private View dividerLine;
    private int measuredWidth;
    private int marginSmall;
    private int toolHeight;
    private ViewGroup.LayoutParams dividerParams;

    public Toolbarhavior() {
        super();
    }

    public Toolbarhavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Returns true with no target, or when the target's first visible child is still within the
     * bar's measured height from the bar's top.
     */
    private boolean isTargetInHeader(NearAppBarLayout parent) {
        return (scrollTarget == null ? true : getOffsetOnScreen(scrollTarget) < parent.getMeasuredHeight());
    }

    /**
     * Picks the first VISIBLE child of a non-empty group, or the view itself, and returns its
     * screen Y minus topOnScreen.
     */
    private int getOffsetOnScreen(View target) { // 视图在屏幕上的Y坐标
        View child = null;
        if ((target instanceof ViewGroup) && ((ViewGroup) target).getChildCount() > 0) {
            ViewGroup parent = (ViewGroup) target;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (((ViewGroup) target).getChildAt(i).getVisibility() == View.VISIBLE) {
                    child = ((ViewGroup) target).getChildAt(i);
                    break;
                }
            }
        }
        if (child == null) {
            child = target;
        }
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        return location[1] - topOnScreen;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {

        if (totalRange <= 0) {
            totalRange = child.getMeasuredHeight();
        }
        measuredWidth = child.getMeasuredWidth();
        // Re-read on every start, not only the first, so a bar that has moved on screen is
        // measured afresh.
        int[] barLocation = new int[2];
        child.getLocationOnScreen(barLocation);
        topOnScreen = barLocation[1];
        // A new list gets a pendingOffset that makes its first distance equal totalRange - offset.
        // For example, a new list at 90 with totalRange 200 and offset 0 gives -110, and 90 + 110
        // = 200.
        if (scrollTarget != null && target.hashCode() != scrollTarget.hashCode()) {
            pendingOffset = Math.max(getOffsetOnScreen(target), 0) - (totalRange - offset);
        }
        scrollDisabled = false;
        scrollTarget = target; // 记录滚动目标

        collapseThreshold = totalRange - margin100; // 缩小扩展阈值
        int halfMargin = margin100 / 2;

        // divider_line is used without a null check, so the bar layout must contain it.
        dividerLine = child.findViewById(R.id.divider_line);
        dividerParams = dividerLine.getLayoutParams();

        // From API 23 the target's scroll-change listener is replaced; the listener runs
        // onListScroll against the scrollTarget field. Earlier releases wire only AbsListView
        // targets, through onScroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    onListScroll();
                }
            });
        } else {
            if (target instanceof AbsListView) {
                ((AbsListView) target).setOnScrollListener(this);
            }
        }

        isTargetInHeader(child);
        // Declining the nested scroll leaves all updates to the attached listener.
        return false;
    }

    private void init(Context context) {
        context.getResources();
        margin100 = context.getResources().getDimensionPixelOffset(R.dimen.common_margin_100);
        toolHeight = context.getResources().getDimensionPixelOffset(R.dimen.nativi_tool_height);
        marginSmall = context.getResources().getDimensionPixelOffset(R.dimen.common_margin);
    }

    private void onListScroll() {
        if (scrollDisabled) {
            return;
        }

        firstVisibleChild = null;
        if (scrollTarget instanceof ViewGroup && ((ViewGroup) scrollTarget).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) scrollTarget).getChildCount(); i++) {
                if (((ViewGroup) scrollTarget).getChildAt(i).getVisibility() == View.VISIBLE) {
                    firstVisibleChild = ((ViewGroup) scrollTarget).getChildAt(i);
                    break;
                }
            }
        }
        if (firstVisibleChild == null) {
            firstVisibleChild = scrollTarget;
        }

        int[] loc = new int[2];
        firstVisibleChild.getLocationOnScreen(loc);
        // Distance of the first visible child below the app bar's top, clamped at 0, minus
        // pendingOffset.
        int scrolled = Math.max(loc[1] - topOnScreen, 0) - pendingOffset; // 子view上滚的y坐标
        int position = 0;
        // Adapter position of the first visible child; it is 0 for targets that are not a
        // RecyclerView. It is logged on each scroll.
        if (scrollTarget instanceof RecyclerView) {
            if (firstVisibleChild != null && ((RecyclerView) scrollTarget).getChildCount() > 0) {
                position = ((RecyclerView) scrollTarget).getChildPosition(firstVisibleChild);
            }
            Logger.log("Toolbarhavior", "position=" + position);
        }
        // offset is overwritten right after this chain, so only the pendingOffset updates matter.
        // Below zero, pendingOffset moves toward zero by the size of scrolled: 20 with scrolled -5
        // becomes 15. Past totalRange, a negative value absorbs the excess: totalRange 200,
        // scrolled 230 and -50 gives -20.
        if (scrolled < 0) { // 下滑阶段
            if (pendingOffset > 0) {//向下滑但是有上拉阶段，更新偏移值
                pendingOffset = Math.max(pendingOffset + scrolled, 0);
            } else if (pendingOffset < 0) {
                pendingOffset = Math.min(pendingOffset - scrolled, 0);
            }
            offset = totalRange;
        } else if (scrolled > totalRange) { // 上滑阶段
            if (pendingOffset < 0) {
                pendingOffset = Math.min(pendingOffset + scrolled - totalRange, 0);
            }
            offset = 0;
        } else {
            offset = totalRange - scrolled;
        }
        // The alpha is on or off with no ramp. With totalRange 200, scrolled 196 or more gives
        // offset 0 and hides the divider, while 195 or less gives margin100 / 2 and alpha 1.
        if (scrolled > totalRange - 5) {
            offset = 0;
        } else {
            offset = margin100 / 2;
        }
        float dividerAlpha = (float) Math.abs(offset) / (margin100 / 2);
        // The fade applies only while the first adapter item is the first visible child; otherwise
        // the divider stays opaque.
        if (position == 0) {
            dividerLine.setAlpha(dividerAlpha);
        } else {
            dividerLine.setAlpha(1);
        }

        // With totalRange 200, margin100 100 and toolHeight 40, values under 100 keep full width.
        // 150 gives offset 10, widthAlpha 1/6 and width measuredWidth - (5/3) * marginSmall.
        // Values over 160 give measuredWidth - 2 * marginSmall.
        if (scrolled < collapseThreshold) {
            offset = margin100 - toolHeight;
        } else if (scrolled > totalRange - toolHeight) {
            offset = 0;
        } else {
            offset = (totalRange - toolHeight) - scrolled;
        }
        float widthAlpha = Math.abs(offset) / (float) (margin100 - toolHeight);

        dividerParams.width = (int) (measuredWidth - (2 * marginSmall * (1.0f - widthAlpha))); // 缩小是measuredWidth - 2 * marginSmall，变成大的只要 measuredWidth
        // Any row other than the first adapter item overrides the computed width with
        // measuredWidth.
        if (position == 0) {
            dividerLine.setLayoutParams(dividerParams);
        } else {
            dividerParams.width = measuredWidth;
            dividerLine.setLayoutParams(dividerParams);
        }
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull NearAppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Each measure pass under this theme restores the divider to opaque, a fixed color and the
        // parent spec's width.
        if (NearManager.isTheme2()) {
            dividerLine = child.findViewById(R.id.divider_line);
            if (dividerLine != null) {
                dividerLine.setAlpha(1.0f);
                if (dividerLine instanceof ImageView) {
                    ((ImageView) dividerLine).setImageDrawable(new ColorDrawable(0x15000000));
                } else {
                    dividerLine.setBackgroundColor(0x15000000);
                }
                dividerParams = dividerLine.getLayoutParams();
                dividerParams.width = View.MeasureSpec.getSize(parentWidthMeasureSpec);
                dividerLine.setLayoutParams(dividerParams);
            }
        }
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Scroll callback for AbsListView targets on releases before API 23.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        onListScroll();
    }
}
