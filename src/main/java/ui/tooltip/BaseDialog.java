/*
 * Shows one text message in a rounded bubble inside a PopupWindow, placed beside an anchor view.
 * The constructor builds the TextView, its container and the window size. showAt remembers the
 * anchor and direction and derives offsets from the bubble's measured size. refreshLayout reuses
 * those remembered values to move a bubble already on screen. onDialogShow and onLayoutUpdated are
 * empty hooks that run after showing and after each re-placement.
 */
package ui.tooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble shown beside an anchor view: one message, dismissed by a touch outside when
 * cancelable. {@link #showAt} directions: 1 left, 2 right, 3 above, 4 below the anchor.
 */
public class BaseDialog extends PopupWindow {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;

    private final TextView titleView;
    private View anchor;
    /**
     * The anchor stays null until the first showAt, and refreshLayout does nothing while it is
     * null. BOTTOM's placement is also used for any direction other than 1–3.
     */
    private int direction = BOTTOM;

    public BaseDialog(Context context, int style) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(12 * density);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setMaxWidth(Math.round(280 * density));
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(style == 0 ? 0xE6333333 : 0xE6007AFF);
        bubble.setCornerRadius(8 * density);
        FrameLayout container = new FrameLayout(context);
        container.setBackground(bubble);
        container.addView(titleView);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setMessage(CharSequence message) {
        titleView.setText(message);
    }

    /**
     * Outside touch and focus switch on or off together, and the constructor turns both on.
     */
    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
        setFocusable(cancelable);
    }

    public void showAt(View anchor, int direction) {
        this.anchor = anchor;
        this.direction = direction;
        int[] offset = offsetFor(anchor, direction);
        showAsDropDown(anchor, offset[0], offset[1]);
        onDialogShow();
    }

    /** Places the bubble again beside its anchor (after its size or direction changed). */
    public void refreshLayout() {
        if (anchor == null || !isShowing()) {
            return;
        }
        int[] offset = offsetFor(anchor, direction);
        // Width and height of -1 tell PopupWindow.update to keep the current size, so only the
        // position changes.
        update(anchor, offset[0], offset[1], -1, -1);
        onLayoutUpdated(anchor, direction, true, offset[0], offset[1], false);
    }

    /** Offsets from the anchor's bottom-left corner, as showAsDropDown takes them. */
    private int[] offsetFor(View anchor, int direction) {
        View content = getContentView();
        // Measures the bubble at its natural size, with the text capped by the max width, so the
        // offsets use the bubble's current size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        switch (direction) {
            case LEFT:
                // The popup's top-left lands at the anchor's bottom-left plus these offsets. For
                // LEFT, with an anchor 40 px high and a bubble 60 px high, y is -50, so the bubble
                // spans 10 px above to 10 px below the anchor and the centres line up.
                return new int[]{-width, -(anchor.getHeight() + height) / 2};
            case RIGHT:
                return new int[]{anchor.getWidth(), -(anchor.getHeight() + height) / 2};
            case TOP:
                // Raising the bubble by the anchor height plus the bubble height puts its bottom
                // edge on the anchor's top edge, and x centres it.
                return new int[]{(anchor.getWidth() - width) / 2, -(anchor.getHeight() + height)};
            default:
                return new int[]{(anchor.getWidth() - width) / 2, 0};
        }
    }

    protected void onDialogShow() {
    }

    protected void onLayoutUpdated(View view, int bits, boolean changed, int offsetX, int offsetY, boolean autoDir) {
    }
}
