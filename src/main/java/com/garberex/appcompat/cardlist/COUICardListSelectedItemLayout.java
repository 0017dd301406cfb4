/*
 * Keeps one GradientDrawable as its background and edits it in place. Position changes rewrite its
 * corner radii, press state swaps its fill colour, and onDraw adds a bottom divider for top and
 * middle rows. The horizontal margin is written into the view's own layout params whenever those
 * are set, so the card inset follows the view into any parent that assigns params. The position
 * codes equal COUICardListHelper's, which hands its values over unchanged.
 */
package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A list item drawn as a card, or as part of a card: its corners are rounded by its position in
 * the group (1 first, 2 middle, 3 last, 4 alone), it darkens while pressed when the background
 * animation is on, and it draws a divider at its bottom unless it is last or the divider is off.
 */
public class COUICardListSelectedItemLayout extends LinearLayout {

    /**
     * These values must stay equal to COUICardListHelper's HEAD, MIDDLE, TAIL and FULL, because
     * the helper passes its codes straight to setPositionInGroup.
     */
    public static final int POSITION_TOP = 1;
    public static final int POSITION_MIDDLE = 2;
    public static final int POSITION_BOTTOM = 3;
    public static final int POSITION_SINGLE = 4;

    private static final int CARD_COLOR = 0xFFFFFFFF;
    private static final int PRESSED_COLOR = 0xFFEBEBEB;
    private static final int DIVIDER_COLOR = 0x1F000000;

    /**
     * One drawable for the view's life; corner and colour changes edit it rather than replacing
     * the background.
     */
    private final GradientDrawable card = new GradientDrawable();
    private final Paint dividerPaint = new Paint();
    private int positionInGroup = POSITION_SINGLE;
    private float radius;
    private int marginHorizontal;
    private boolean backgroundAnimationEnabled = true;
    private boolean dividerEnabled = true;

    public COUICardListSelectedItemLayout(Context context) {
        this(context, null);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16 dp for both radius and margin, for example 48 px at density 3.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 16 * density;
        marginHorizontal = Math.round(16 * density);
        dividerPaint.setColor(DIVIDER_COLOR);
        // Half a dp but never thinner than 1 px: density 3 gives 1.5 px, density 1 gives 1 px.
        dividerPaint.setStrokeWidth(Math.max(1f, density / 2));
        // ViewGroups skip onDraw by default; clearing that flag lets the divider be drawn.
        setWillNotDraw(false);
        card.setColor(CARD_COLOR);
        // Must follow the radius assignment, because the corners are computed from it.
        updateCorners();
        setBackground(card);
    }

    public void setPositionInGroup(int position) {
        positionInGroup = position;
        updateCorners();
        invalidate();
    }

    public int getPositionInGroup() {
        return positionInGroup;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        updateCorners();
    }

    /**
     * Any other code, such as the helper's NONE (0), rounds no corner and gets no divider.
     */
    private void updateCorners() {
        boolean top = positionInGroup == POSITION_TOP || positionInGroup == POSITION_SINGLE;
        boolean bottom = positionInGroup == POSITION_BOTTOM || positionInGroup == POSITION_SINGLE;
        float t = top ? radius : 0;
        float b = bottom ? radius : 0;
        card.setCornerRadii(new float[]{t, t, t, t, b, b, b, b});
    }

    public void setBackgroundAnimationEnabled(boolean enabled) {
        backgroundAnimationEnabled = enabled;
        // Resets the fill so a row that was grey when the effect was turned off does not stay
        // grey.
        if (!enabled) {
            card.setColor(CARD_COLOR);
        }
    }

    public void setMarginHorizontal(int margin) {
        marginHorizontal = margin;
        applyMargins();
    }

    public int getMarginHorizontal() {
        return marginHorizontal;
    }

    /** Extra padding (px) above and below the content. */
    public void setVerticalPadding(int padding) {
        setPaddingRelative(getPaddingStart(), padding, getPaddingEnd(), padding);
    }

    /** Draws the divider below the item (never under the group's last item). */
    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        applyMargins();
    }

    /**
     * Only margin-capable params are changed. Before a parent gives the view params nothing
     * happens, and the setLayoutParams override applies the margin later.
     */
    private void applyMargins() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            // Layout is requested only on a real change, so repeated calls with the same margin
            // queue no extra layout passes.
            if (mlp.getMarginStart() != marginHorizontal || mlp.getMarginEnd() != marginHorizontal) {
                mlp.setMarginStart(marginHorizontal);
                mlp.setMarginEnd(marginHorizontal);
                requestLayout();
            }
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (backgroundAnimationEnabled) {
            card.setColor(pressed ? PRESSED_COLOR : CARD_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerEnabled && (positionInGroup == POSITION_TOP || positionInGroup == POSITION_MIDDLE)) {
            // Placed half a stroke above the bottom edge so the whole line stays inside the view;
            // height 120 with stroke 1.5 draws at 119.25.
            float y = getHeight() - dividerPaint.getStrokeWidth() / 2;
            canvas.drawLine(getPaddingStart(), y, getWidth() - getPaddingEnd(), y, dividerPaint);
        }
    }
}
