/*
 * Draws a small red hint whose look depends on the mode field: nothing, a round dot, or a rounded
 * badge with a count or text. Each setter stores its value, then asks for a new layout and a
 * redraw. badgeText() picks the string to show, and both onMeasure and onDraw use it. When it
 * returns null and the mode is not none, the hint is measured and drawn as a plain dot.
 */
package com.garberex.appcompat.reddot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red hint: mode 0 shows nothing, 1 a dot (the mode until one is set), 2 a badge with the number (99+ above 99),
 * 3 a badge with the text.
 */
public class COUIHintRedDot extends View {

    public static final int MODE_NONE = 0;
    public static final int MODE_DOT = 1;
    public static final int MODE_NUMBER = 2;
    public static final int MODE_TEXT = 3;
    /**
     * Counts above this show as "99+", so the badge never needs room for more than three
     * characters.
     */
    private static final int MAX_NUMBER = 99;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int pointMode = MODE_DOT;
    private int pointNumber;
    private String pointText;

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept in pixels per dp; sizes below multiply dp values by it, e.g. density 2 turns 10 dp
        // into 20 px.
        density = context.getResources().getDisplayMetrics().density;
        dotPaint.setColor(0xFFFF3B30);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The mode, number and text all change the measured size, so each setter asks for a layout as
     * well as a redraw.
     */
    public void setPointMode(int mode) {
        pointMode = mode;
        requestLayout();
        invalidate();
    }

    public void setPointNumber(int number) {
        pointNumber = number;
        requestLayout();
        invalidate();
    }

    public void setPointText(String text) {
        pointText = text;
        requestLayout();
        invalidate();
    }

    /** The text the badge shows, or null for a plain dot or nothing. */
    String badgeText() {
        if (pointMode == MODE_NUMBER) {
            // For example, 150 gives "99+" and 42 gives "42"; numbers at or below the cap,
            // including negatives, show as they are.
            return pointNumber > MAX_NUMBER ? MAX_NUMBER + "+" : String.valueOf(pointNumber);
        }
        // Text mode with null or empty text returns null, so it is drawn as a dot; so is any mode
        // other than number or text.
        return pointMode == MODE_TEXT && !TextUtils.isEmpty(pointText) ? pointText : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = badgeText();
        int height;
        int width;
        if (pointMode == MODE_NONE) {
            width = height = 0;
        } else if (text == null) {
            // A dot is a 6 dp square, which is 12 px at density 2.
            width = height = Math.round(6 * density);
        } else {
            height = Math.round(16 * density);
            // The width is never less than the height, so one digit gives a circle; with 4 dp
            // padding each side, text measuring 30 px at density 2 gives 46 x 32 px.
            width = Math.max(height, Math.round(textPaint.measureText(text) + 8 * density));
        }
        // resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointMode == MODE_NONE) {
            return;
        }
        // A corner radius of half the height turns the square dot into a circle and a wider badge
        // into a pill.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, dotPaint);
        String text = badgeText();
        if (text != null) {
            // Ascent is negative, so this moves the baseline down until the glyphs sit centred on
            // the middle of the view.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
