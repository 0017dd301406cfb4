/*
 * Replaces the spanned characters with a fixed label in its own size and colours inside a rounded
 * box. getSize and draw build the label paint the same way, so the reserved width matches the
 * drawing: one padding of gap, then the box, which is the label plus a padding on each side.
 */
package com.heytap.cloud.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/** Draws the "current device" label after a device name: small text on a rounded background. */
public class CurrentDeviceSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int radius;
    private final int textColor;
    private final int textSize;
    private final int padding;
    private final String label;

    public CurrentDeviceSpan(int backgroundColor, int radius, int textColor, int textSize, int padding, String label) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textColor = textColor;
        this.textSize = textSize;
        this.padding = padding;
        this.label = label;
    }

    /**
     * A copy, so the size and colours set here leave the paint of the rest of the line untouched.
     */
    private Paint labelPaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(textSize);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: a label 40px wide with padding 6 reserves 40 + 18 = 58px.
        return (int) labelPaint(paint).measureText(label) + padding * 3;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = labelPaint(paint);
        float width = p.measureText(label) + padding * 2;
        Paint.FontMetrics metrics = p.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float centerY = (top + bottom) / 2f;
        float left = x + padding;
        // Centred between the line's top and bottom and one padding taller than the text; the
        // baseline below centres the glyphs in it.
        RectF rect = new RectF(left, centerY - textHeight / 2f - padding / 2f, left + width, centerY + textHeight / 2f + padding / 2f);
        p.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, p);
        p.setColor(textColor);
        canvas.drawText(label, left + padding, centerY - (metrics.ascent + metrics.descent) / 2f, p);
    }
}
