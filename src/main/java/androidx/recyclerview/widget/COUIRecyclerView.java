/*
 * Adds two touch and scroll switches to RecyclerView and provides a divider decoration. The
 * decoration asks each attached child, or its view holder, through ICOUIDividerDecorationInterface
 * whether to draw and where the line starts and ends. onDraw combines shouldDrawDivider with the
 * two inset methods, swapping the insets in right-to-left layouts, and paints a thin translucent
 * bar along the bottom of each child.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The UI kit's list: a RecyclerView whose over-scroll effect may be turned off and which may
 * ignore further fingers put down during a touch.
 */
public class COUIRecyclerView extends RecyclerView {

    /**
     * Checked on every touch dispatch; true passes extra fingers on to RecyclerView's own
     * handling.
     */
    private boolean pointerDownActionEnabled = true;
    private boolean pressHideDivider;

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOverScrollEnable(boolean enable) {
        // Maps the flag onto the platform over-scroll mode: always when on, never when off.
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /** When false, a second finger put down during a touch is ignored. */
    public void setEnablePointerDownAction(boolean enable) {
        pointerDownActionEnabled = enable;
    }

    /** Whether item dividers hide under a pressed item. */
    public void setPressHideDivider(boolean hide) {
        pressHideDivider = hide;
    }

    public boolean isPressHideDivider() {
        return pressHideDivider;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the extra finger's down event so super never sees it; the moves
        // and ups that follow still go through.
        if (!pointerDownActionEnabled && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * An item view (or view holder) that says whether a divider goes under it and where the
     * divider starts and ends: at an aligned child view, else at fixed insets.
     */
    public interface ICOUIDividerDecorationInterface {
        /**
         * The defaults give a full-width divider: drawn, no align views, zero insets.
         */
        default boolean drawDivider() {
            return true;
        }

        default View getDividerStartAlignView() {
            return null;
        }

        default View getDividerEndAlignView() {
            return null;
        }

        default int getDividerStartInset() {
            return 0;
        }

        default int getDividerEndInset() {
            return 0;
        }
    }

    /**
     * A 1px divider under each child, but not under the adapter's last item; children (or their
     * holders) implementing {@link ICOUIDividerDecorationInterface} decide for themselves.
     * {@code position} in the methods is the child's index in the parent.
     */
    public static class COUIRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int height;

        public COUIRecyclerViewItemDecoration(Context context) {
            // Translucent black, alpha 0x1F.
            paint.setColor(0x1F000000);
            // Half the display density, rounded, and at least one pixel. Density 3.0 gives
            // round(1.5)=2 and density 1.0 gives 1, while density 0.75 rounds to 0 and is raised
            // to 1.
            height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        }

        /**
         * The child view itself wins, then its view holder; the result is null when neither
         * implements the interface.
         */
        private static ICOUIDividerDecorationInterface decoration(RecyclerView parent, View child) {
            if (child instanceof ICOUIDividerDecorationInterface) {
                return (ICOUIDividerDecorationInterface) child;
            }
            Object holder = parent.getChildViewHolder(child);
            return holder instanceof ICOUIDividerDecorationInterface ? (ICOUIDividerDecorationInterface) holder : null;
        }

        public boolean shouldDrawDivider(RecyclerView parent, int position) {
            View child = parent.getChildAt(position);
            if (child == null) {
                return false;
            }
            ICOUIDividerDecorationInterface decoration = decoration(parent, child);
            if (decoration != null && !decoration.drawDivider()) {
                return false;
            }
            Adapter<?> adapter = parent.getAdapter();
            int adapterPosition = parent.getChildAdapterPosition(child);
            // There is no divider without an adapter, for a child whose adapter position is
            // unknown, or under the last item: with 5 items, adapter position 4 fails 4 < 4.
            return adapter != null && adapterPosition != NO_POSITION && adapterPosition < adapter.getItemCount() - 1;
        }

        /**
         * Sums getLeft from view up through its parents until child is reached, giving view's left
         * edge in child's coordinates. An align view at 16 inside a container at 40 gives 56; if
         * child is not an ancestor, the walk runs to the root.
         */
        private static int leftIn(View child, View view) {
            int left = 0;
            View v = view;
            while (v != null && v != child) {
                left += v.getLeft();
                ViewParent p = v.getParent();
                v = p instanceof View ? (View) p : null;
            }
            return left;
        }

        public int getDividerInsetStart(RecyclerView parent, int position) {
            View child = parent.getChildAt(position);
            ICOUIDividerDecorationInterface decoration = decoration(parent, child);
            if (decoration == null) {
                return 0;
            }
            View align = decoration.getDividerStartAlignView();
            if (align != null) {
                // In RTL the start side is the right, so the inset is measured from the child's
                // right edge. Width 1080 with an align view at left 56 and width 200 gives 824,
                // plus the align view's start padding.
                int left = leftIn(child, align);
                return (child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                        ? child.getWidth() - left - align.getWidth() : left) + align.getPaddingStart();
            }
            return decoration.getDividerStartInset();
        }

        public int getDividerInsetEnd(RecyclerView parent, int position) {
            View child = parent.getChildAt(position);
            ICOUIDividerDecorationInterface decoration = decoration(parent, child);
            if (decoration == null) {
                return 0;
            }
            View align = decoration.getDividerEndAlignView();
            if (align != null) {
                int left = leftIn(child, align);
                // Mirrors the start inset: in LTR the end side is the right edge, while in RTL the
                // left offset itself is the inset.
                return (child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                        ? left : child.getWidth() - left - align.getWidth()) + align.getPaddingEnd();
            }
            return decoration.getDividerEndInset();
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (!shouldDrawDivider(parent, i)) {
                    continue;
                }
                View child = parent.getChildAt(i);
                boolean rtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                int start = getDividerInsetStart(parent, i);
                int end = getDividerInsetEnd(parent, i);
                // In RTL the start inset belongs to the right edge, so the end inset shrinks the
                // left side instead.
                int left = child.getLeft() + (rtl ? end : start);
                int right = child.getRight() - (rtl ? start : end);
                // Adding translationY keeps the divider with a child that is being animated. The
                // bar is drawn height pixels above the bottom, inside the child.
                int bottom = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(left, bottom - height, right, bottom, paint);
            }
        }
    }

    /** The list divider of preference screens. */
    public static class COUIDividerItemDecoration extends COUIRecyclerViewItemDecoration {
        public COUIDividerItemDecoration(Context context) {
            super(context);
        }
    }
}
