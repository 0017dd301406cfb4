/*
 * Replaces the spanned characters with the stored text drawn as a badge, ignoring the characters
 * it covers. The badge sits on the line's own baseline, so it lines up with the text around it,
 * and its width matches what getSize reserves.
 */
package com.heytap.cloud.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the text it covers as a badge: the given text in its own colour and size on a rounded background, with
 * a horizontal padding on each side.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int radius;
    private final int textColor;
    private final int textSize;
    private final int padding;
    private final String text;

    public RoundBackgroundSpan(int bgColor, int radius, int textColor, int textSize, int padding, String text) {
        this.bgColor = bgColor;
        this.radius = radius;
        this.textColor = textColor;
        this.textSize = textSize;
        this.padding = padding;
        this.text = text;
    }

    /**
     * A copy, so the badge's size and colours do not leak into the paint used for the rest of the
     * line.
     */
    private Paint badgePaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(textSize);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text 30px wide with padding 8 reserves 30 + 16 = 46px.
        return (int) badgePaint(paint).measureText(text) + padding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Paint p = badgePaint(paint);
        Paint.FontMetrics metrics = p.getFontMetrics();
        float width = p.measureText(text) + padding * 2;
        // The background spans only the ascent to descent of the badge paint around baseline y,
        // not the full line height.
        float badgeTop = y + metrics.ascent;
        float badgeBottom = y + metrics.descent;
        p.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, badgeTop, x + width, badgeBottom), radius, radius, p);
        p.setColor(textColor);
        canvas.drawText(text, x + padding, y, p);
    }
}
