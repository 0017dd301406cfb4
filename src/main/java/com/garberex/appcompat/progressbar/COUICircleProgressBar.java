/*
 * Draws a circular progress ring: a faint full track, then an arc over it that sweeps clockwise
 * from the top in proportion to progress over max. setMax and setProgress clamp their input and
 * invalidate the view, so onDraw recomputes the arc from the current size and padding.
 */
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as the progress goes from 0 to max. */
public class COUICircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public COUICircleProgressBar(Context context) {
        this(context, null);
    }

    public COUICircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 2 dp stroke in pixels, shared by both paints so the arc lies exactly over the track.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFF2F7BF5);
    }

    public void setMax(int max) {
        // Kept at 1 or more, so onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke because strokes are centred on the path and would otherwise be
        // clipped at the view's edges.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starting at -90 degrees puts the start at the top. With progress 25 and max 100 the
        // sweep is 360 × 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
