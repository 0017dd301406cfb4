/*
 * Snaps a horizontal COUIRecyclerView so that an item either sits at the container's center
 * (SNAP_CENTER) or aligns to its leading edge (SNAP_EDGE), where the leading edge is the right
 * edge in right-to-left layout. attachToRecyclerView stores the view and its context. setSnapMode
 * registers scrollListener, which calls snapToTarget when a scroll that actually moved the list
 * goes idle. snapToTarget finds the view through findSnapView and smooth-scrolls by the pixel gap.
 * calculateFlingOffset turns a fling velocity into a pixel distance, using item spacing from the
 * SnapCallback or from getAverageItemWidth. The layout manager and OrientationHelper are cached
 * and rebuilt when the RecyclerView's manager changes.
 */
package x6;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * attachToRecyclerView must run first: setSnapMode, detachFromRecyclerView, calculateFlingOffset
 * and snapping all dereference recyclerView without a null check.
 */
public class CenterSnapHelper {
    /**
     * Read only by isRtl; it stays null before attach, and isRtl then reports left-to-right.
     */
    private Context context;
    private COUIRecyclerView recyclerView;
    /**
     * Starting as SNAP_NONE, findSnapView returns null and nothing snaps until setSnapMode
     * receives SNAP_EDGE or SNAP_CENTER.
     */
    private int snapMode = SNAP_NONE;
    /**
     * When set, it replaces both the spacing estimate and the target-position arithmetic in
     * calculateFlingOffset.
     */
    private SnapCallback callback;
    private RecyclerView.LayoutManager layoutManager;
    private OrientationHelper orientationHelper;
    /**
     * Checked only in center mode; edge snapping ignores it.
     */
    private boolean snapEnabled = true;
    /**
     * Used by smoothScrollBy only together with a non-zero scrollDuration.
     */
    private Interpolator scrollInterpolator = null;

    private int scrollDuration = 0;
    /**
     * These constants are private, so callers of setSnapMode pass the raw values 0, 1 or 2; any
     * other value behaves like SNAP_NONE, because findSnapView returns null for it.
     */
    private static final int SNAP_NONE = 0;
    private static final int SNAP_EDGE = 1;
    private static final int SNAP_CENTER = 2;

    /**
     * Callback interface for customizing snap behavior.
     */
    public interface SnapCallback {
        /**
         * Adjust the target snap position.
         *
         * @param currentPosition   The position of the current snap target
         * @param delta             The change in position (positive or negative)
         * @return The adjusted target position
         */
        int adjustTargetPosition(int currentPosition, int delta);

        /**
         * Get the average item spacing for snap calculation.
         *
         * @return The average spacing between items
         */
        int getItemSpacing();
    }



    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set by any non-zero scroll delta, so a transition to idle with no movement triggers no
        // snap.
        boolean isScrolling = false;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                isScrolling = true;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The snap's own smooth scroll also produces deltas, so the list is snapped again once
            // that scroll settles. The one-pixel tolerance in snapToTarget lets that second pass
            // end without scrolling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolling) {
                isScrolling = false;
                CenterSnapHelper.this.snapToTarget();
            }
        }
    };


    /**
     * Attaches the helper to a RecyclerView.
     *
     * @param recyclerView The RecyclerView to attach to
     */
    public void attachToRecyclerView(COUIRecyclerView recyclerView) {
        // Only stores references; no listener is added here, so snapping begins with setSnapMode.
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
    }

    /**
     * Detaches the helper from the current RecyclerView.
     */
    public void detachFromRecyclerView() {
        // After this, snapIfNeeded does nothing until setSnapMode is called again; recyclerView
        // itself stays referenced.
        snapMode = SNAP_NONE;
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Find the snap view based on the current snap mode.
     *
     * @param layoutManager The layout manager to inspect
     * @return The target snap view, or null if none found
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical layout managers never yield a snap view, which makes calculateFlingOffset
        // return NO_POSITION and snapToTarget return early.
        if (layoutManager.canScrollHorizontally()) {
            if (snapMode == SNAP_CENTER) {
                return findCenterView(layoutManager, getOrientationHelper(layoutManager));
            } else if (snapMode == SNAP_EDGE) {
                return findEdgeView(layoutManager, getOrientationHelper(layoutManager));
            }
        }
        return null;
    }

    public int getSnapMode() {
        return snapMode;
    }

    /**
     * Returns the horizontal pixel distance to scroll so that the item reached by the fling lands
     * where the current mode places it. It returns RecyclerView.NO_POSITION when there are no
     * items, no snap view or no scroll vector, or when the target is unchanged or out of range.
     */
    public int calculateFlingOffset(int velocityX) {
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        int offset = 0;
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);

        final int lastPosition = itemCount - 1;
        // The cast requires a layout manager implementing ScrollVectorProvider, as
        // LinearLayoutManager does; any other manager throws ClassCastException here.
        PointF pointF = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager)
                .computeScrollVectorForPosition(lastPosition);
        if (pointF == null) {
            return RecyclerView.NO_POSITION;
        }
        float itemSpacing = 1.0F;
        // Always true when reached, since findSnapView has already returned null for managers that
        // cannot scroll horizontally.
        if (layoutManager.canScrollHorizontally()) {

            if (callback != null) {
                itemSpacing = callback.getItemSpacing();
            } else {
                itemSpacing = getAverageItemWidth(layoutManager, getOrientationHelper(layoutManager));
            }
            // Velocity is divided by the spacing in float, then rounded. For example, velocityX
            // 3000 with spacing 200 gives 15, and -250 with spacing 200 gives Math.round(-1.25) =
            // -1.
            offset = Math.round(velocityX / itemSpacing);

            // A negative x in the vector toward the last position means positions grow in the
            // negative direction, so the offset is flipped to stay in position units.
            if (pointF.x < 0) {
                offset = -offset;
            }
        }

        int targetPosition;
        if (callback != null) {
            targetPosition = callback.adjustTargetPosition(currentPosition, offset);
        } else {
            // Example: currentPosition 4 with offset 15 gives target 19, which is accepted only if
            // itemCount is at least 20.
            targetPosition = offset + currentPosition;
        }
        // Reject an unchanged target or one outside the adapter range
        if (targetPosition == currentPosition || targetPosition < 0 || targetPosition >= itemCount) {
            return RecyclerView.NO_POSITION;
        }
        if (snapMode == SNAP_CENTER) {
            int valueToScroll = 0;
            View currentSnapview = null;
            // snapToTarget aligns the first and last adapter items to a padded edge rather than
            // the center. For those items, the child at the opposite end of the attached children
            // serves as the reference instead.
            if (layoutManager.getPosition(currentView) == 0 && layoutManager.getChildCount() != 0) {
                currentSnapview = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            }
            if (layoutManager.getPosition(currentView) == lastPosition && layoutManager.getChildCount() != 0) {
                currentSnapview = layoutManager.getChildAt(0);
            }

            // Container center: padded start plus half the usable width.
            int snapStart = getOrientationHelper(layoutManager).getStartAfterPadding()
                    + getOrientationHelper(layoutManager).getTotalSpace() / 2;

            if (currentSnapview != null) {
                if (isRtl(context)) {
                    valueToScroll = -(int) (itemSpacing * (float) (targetPosition - layoutManager.getPosition(currentSnapview)));
                } else {
                    valueToScroll = (int) (itemSpacing * (float) (targetPosition - layoutManager.getPosition(currentSnapview)));
                }
                // The result is the spacing times the position difference (negated in RTL), plus
                // how far the reference view's center sits from the container center. Example,
                // LTR: spacing 200, target 7 from reference 4, reference center 560 and container
                // center 540 give 600 + 560 - 540 = 620.
                return valueToScroll + getOrientationHelper(layoutManager).getDecoratedStart(currentSnapview)
                        + getOrientationHelper(layoutManager).getDecoratedMeasurement(currentSnapview) / 2
                        - snapStart;
            } else {
                if (isRtl(context)) {
                    valueToScroll = -(int) (itemSpacing * (float) (targetPosition - layoutManager.getPosition(currentView)));
                } else {
                    valueToScroll = (int) (itemSpacing * (float) (targetPosition - layoutManager.getPosition(currentView)));
                }
                return valueToScroll + getOrientationHelper(layoutManager).getDecoratedStart(currentView)
                        + getOrientationHelper(layoutManager).getDecoratedMeasurement(currentView) / 2
                        - snapStart;
            }
        } else if (snapMode == SNAP_EDGE) {
            int snapStart;
            int anchor;
            // In RTL the leading edge is the padded end, so both the view anchor and the alignment
            // line use end coordinates.
            if (isRtl(context)) {
                snapStart = getOrientationHelper(layoutManager).getEndAfterPadding();
                anchor = getOrientationHelper(layoutManager).getDecoratedEnd(currentView);
            } else {
                snapStart = getOrientationHelper(layoutManager).getStartAfterPadding();
                anchor = getOrientationHelper(layoutManager).getDecoratedStart(currentView);
            }
            int valueToScroll;
            if (isRtl(context)) {
                valueToScroll = -(int) (itemSpacing * (float) (targetPosition - currentPosition));
            } else {
                valueToScroll = (int) (itemSpacing * (float) (targetPosition - currentPosition));
            }
            // Example, LTR: spacing 200, target 6 from current 4, view start 30 and padded start 0
            // give 400 + 30 - 0 = 430.
            return valueToScroll + anchor - snapStart;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Registers scrollListener on each call, which is why attachToRecyclerView must come first.
     */
    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Snaps to the target view if needed.
     */
    public void snapIfNeeded() {
        // In any mode but SNAP_NONE, this snaps at once without waiting for a scroll to go idle.
        if (snapMode != SNAP_NONE) {
            snapToTarget();
        }
    }

    /**
     * Calculate the average item width for snap calculation.
     *
     * @param layoutManager The layout manager
     * @param helper        The orientation helper
     * @return The average item width
     */
    private float getAverageItemWidth(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // Returns 1 when there is nothing to measure: no children, no qualifying child, or a zero
        // span. This keeps the later division by spacing finite.
        if (layoutManager.getChildCount() == 0) {
            return 1f;
        }

        View minView = null;
        View maxView = null;
        int minPosition = Integer.MAX_VALUE;
        int maxPosition = Integer.MIN_VALUE;

        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            // Views with NO_POSITION and the first and last adapter positions are left out of the
            // estimate.
            if (position != RecyclerView.NO_POSITION
                    && position != layoutManager.getItemCount() - 1
                    && position != 0) {
                if (position < minPosition) {
                    minPosition = position;
                    minView = child;
                }
                if (position > maxPosition) {
                    maxPosition = position;
                    maxView = child;
                }
            }
        }

        if (minView == null || maxView == null) {
            return 1f;
        }

        // The span runs from the earlier start to the later end of the lowest- and
        // highest-position views, and is divided by the number of positions between them
        // inclusive. Example: positions 3 to 6, with starts from 100 and ends up to 900, give 800
        // / 4 = 200. A single qualifying child is both views and yields its own width.
        int minPos = Math.min(helper.getDecoratedStart(minView), helper.getDecoratedStart(maxView));
        int maxPos = Math.max(helper.getDecoratedEnd(minView), helper.getDecoratedEnd(maxView));
        int totalSpace = maxPos - minPos;
        int totalItems = maxPosition - minPosition + 1;

        if (totalSpace == 0) {
            return 1f;
        }

        return totalSpace * 1F / totalItems;
    }


    /**
     * Find the view closest to the center.
     *
     * @param layoutManager The layout manager
     * @param helper        The orientation helper
     * @return The view closest to center
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        // Each child's center is its decorated left plus half its decorated measured width,
        // compared with the padded container center. The strict less-than keeps the earlier child
        // on a tie.
        int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedMeasuredWidth(child) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < absClosest) {
                absClosest = distance;
                closestChild = child;
            }
        }

        return closestChild;
    }

    /**
     * Find the edge view closest to the edge of the RecyclerView.
     *
     * @param layoutManager The layout manager
     * @param helper        The orientation helper
     * @return The view closest to edge
     */
    private View findEdgeView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        // For a LinearLayoutManager, either check holds only when the final adapter item is
        // completely visible, so edge snapping stops once the list end is fully shown. Other
        // managers skip this test.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            boolean atStart = linearLayoutManager.findFirstCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            boolean atEnd = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (atStart || atEnd) {
                return null;
            }
        }

        View closestChild = null;
        // The reference is the padded start, or the padded end in RTL. The child whose matching
        // edge lies nearest wins, and ties go to the earlier child.
        int referVal = isRtl(context) ? helper.getEndAfterPadding() : helper.getStartAfterPadding();
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childVal = isRtl(context) ? helper.getDecoratedEnd(child) : helper.getDecoratedStart(child);
            int distance = Math.abs(childVal - referVal);
            if (distance < absClosest) {
                absClosest = distance;
                closestChild = child;
            }
        }

        return closestChild;
    }

    /**
     * Gets the LayoutManager, using the cached value while it is still current.
     *
     * @return The current LayoutManager
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        // Re-reads the manager whenever it differs from the cached one, so a swapped manager is
        // picked up; returns null if the RecyclerView has none.
        if (layoutManager == null || layoutManager != recyclerView.getLayoutManager()) {
            layoutManager = recyclerView.getLayoutManager();
        }
        return layoutManager;
    }

    /**
     * Gets the OrientationHelper, using the cached value while it belongs to the given LayoutManager.
     *
     * @param layoutManager The LayoutManager
     * @return The OrientationHelper
     */
    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Always builds a horizontal helper, matching findSnapView's horizontal-only rule, and
        // rebuilds it when the given manager is not the one the cached helper wraps.
        if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }

    /**
     * Checks if the context uses a right-to-left layout direction.
     *
     * @param context The context
     * @return true if RTL, false otherwise
     */
    private boolean isRtl(Context context) {
        // Null before attach. The SDK check reaches getLayoutDirection only on API 17 and later,
        // where it exists.
        if (context == null) {
            return false;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void smoothScrollBy(int dx, int dy) {
        // With the defaults of null and 0, the RecyclerView's own smooth scroll is used.
        if (scrollInterpolator != null && scrollDuration != 0) {
            recyclerView.smoothScrollBy(dx, dy, scrollInterpolator, scrollDuration);
        } else {
            recyclerView.smoothScrollBy(dx, dy);
        }
    }

    /**
     * Snaps to the target view by scrolling to it.
     */
    private void snapToTarget() {
        // Disabling suppresses only center snapping; edge mode still snaps.
        if (!snapEnabled && snapMode == SNAP_CENTER) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }

        if (snapMode == SNAP_CENTER) {
            int snapStart = getOrientationHelper(layoutManager).getStartAfterPadding()
                    + getOrientationHelper(layoutManager).getTotalSpace() / 2;

            int snapEnd = snapStart;
            int lastPosition = layoutManager.getItemCount() - 1;

            // The first item is not centered: its center is placed half its width inside the
            // padded start, or inside the padded end in RTL. Example, LTR: padded start 0 and
            // width 300 give a target center of 150.
            if (layoutManager.getPosition(snapView) == 0) {
                if (isRtl(context)) {
                    snapStart = getOrientationHelper(layoutManager).getEndAfterPadding()
                            - getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView) / 2;
                } else {
                    snapStart = getOrientationHelper(layoutManager).getStartAfterPadding()
                            + getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView) / 2;
                }
                // snapEnd is the value compared below; snapStart only feeds it for position 0.
                snapEnd = snapStart;
            }

            // The last item is pinned the same way to the opposite edge. With a single item,
            // position 0 is also the last, and this assignment wins.
            if (layoutManager.getPosition(snapView) == lastPosition) {
                if (isRtl(context)) {
                    snapEnd = getOrientationHelper(layoutManager).getStartAfterPadding()
                            + getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView) / 2;
                } else {
                    snapEnd = getOrientationHelper(layoutManager).getEndAfterPadding()
                            - getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView) / 2;
                }
            }

            int itemCenter = getOrientationHelper(layoutManager).getDecoratedStart(snapView)
                    + getOrientationHelper(layoutManager).getDecoratedMeasurement(snapView) / 2;
            // Example: container center 540 and item center 600 give 60. Gaps of one pixel or less
            // are left alone.
            int distance = itemCenter - snapEnd;
            if (Math.abs(distance) > 1) {
                smoothScrollBy(distance, 0);
            }
        } else if (snapMode == SNAP_EDGE) {
            int anchor;
            int snapStart;
            if (isRtl(context)) {
                anchor = getOrientationHelper(layoutManager).getDecoratedEnd(snapView);
                snapStart = getOrientationHelper(layoutManager).getEndAfterPadding();
            } else {
                anchor = getOrientationHelper(layoutManager).getDecoratedStart(snapView);
                snapStart = getOrientationHelper(layoutManager).getStartAfterPadding();
            }
            // Example, LTR: a view start at 40 with padded start 0 scrolls by 40, bringing that
            // edge onto the padding line.
            int distance = anchor - snapStart;
            if (Math.abs(distance) > 1) {
                smoothScrollBy(distance, 0);
            }
        }
    }
}
