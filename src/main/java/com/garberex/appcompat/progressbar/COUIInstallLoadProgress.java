/*
 * Draws a text button with a translucent bar that grows from the left edge as progress rises,
 * painted behind the text. The state decides whether the bar shows and how strong it is, and each
 * setter invalidates the view so onDraw repaints with the latest values.
 */
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button that fills with its progress (0 to 100) while loading: state 0 is the plain button,
 * 1 loading (filled up to the progress), 2 paused (filled, dimmed).
 */
public class COUIInstallLoadProgress extends AppCompatTextView {

    public static final int DEFAULT = 0;
    public static final int LOADING = 1;
    public static final int PAUSED = 2;
    private static final int MAX = 100;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = DEFAULT;
    private int progress;

    public COUIInstallLoadProgress(Context context) {
        this(context, null);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        fillPaint.setColor(0x33007AFF);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so the bar never runs past the button's width.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /** Sets the progress; the fill moves at once whether or not animate is asked. */
    public void setProgress(int progress, boolean animate) {
        setProgress(progress);
    }

    public void setTextId(int resId) {
        setText(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No bar is drawn in the default state or at zero progress.
        if (state != DEFAULT && progress > 0) {
            // setAlpha overrides the colour's alpha, so the paused bar is about half as strong as
            // the loading bar.
            fillPaint.setAlpha(state == PAUSED ? 0x1A : 0x33);
            // A button 200 px wide at progress 40 gets a bar 200 × 40 / 100 = 80 px wide.
            canvas.drawRect(0, 0, getWidth() * progress / (float) MAX, getHeight(), fillPaint);
        }
        // Called after the bar is drawn so the text lies on top of it.
        super.onDraw(canvas);
    }
}
