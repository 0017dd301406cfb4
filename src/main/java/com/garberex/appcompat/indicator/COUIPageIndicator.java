/*
 * Measures and draws a centred row of equal dots and maps taps back to a dot index. onMeasure,
 * onDraw and onTouchEvent all use the same row-width formula, the last two through startX, so
 * drawing and hit testing line up. setDotsCount clamps currentPosition into the new count, and
 * setCurrentPosition ignores out-of-range values. Of the three pager callbacks, only
 * onPageSelected changes anything.
 */
package com.garberex.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of page dots: the current page's dot is filled in the accent colour, the others grey;
 * a tap on a dot reports its position. Fed by a pager through {@link #onPageScrollStateChanged}, {@link #onPageScrolled}, {@link #onPageSelected}.
 */
public class COUIPageIndicator extends View {

    /** Dot tap listener. */
    public interface OnDotClickListener {
        void onClick(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot diameter and the gap between dots are both 6 dp.
     */
    private final float dotSize;
    private final float dotGap;
    private int dotsCount;
    private int currentPosition;
    private OnDotClickListener dotClickListener;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        dotGap = 6 * density;
    }

    public void setDotsCount(int count) {
        dotsCount = Math.max(0, count);
        // Keeps the current index inside the new count: shrinking from 5 dots to 3 moves position
        // 4 to 2, and with 0 dots it becomes 0.
        currentPosition = Math.min(currentPosition, Math.max(0, dotsCount - 1));
        requestLayout();
        invalidate();
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions, and any position while there are no dots, are ignored without a
        // redraw.
        if (position >= 0 && position < dotsCount) {
            currentPosition = position;
            invalidate();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        dotClickListener = listener;
    }

    /** The pager's scroll state changed. */
    public void onPageScrollStateChanged(int state) {
    }

    /** The pager scrolled. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /** The pager selected a page. */
    public void onPageSelected(int position) {
        setCurrentPosition(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width is n dots plus n - 1 gaps: at density 2, 5 dots give 5 * 12 + 4 * 12 =
        // 108 px, plus horizontal padding, before resolveSize applies the parent's limit.
        int width = Math.round(dotsCount * dotSize + Math.max(0, dotsCount - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float startX() {
        float total = dotsCount * dotSize + Math.max(0, dotsCount - 1) * dotGap;
        // The row is centred in the full view width, so padding changes the measured size but not
        // where the dots sit.
        return (getWidth() - total) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = startX();
        float cy = getHeight() / 2f;
        for (int i = 0; i < dotsCount; i++) {
            // The selected dot is drawn in the accent colour and every other dot in translucent
            // black.
            paint.setColor(i == currentPosition ? 0xFF007AFF : 0x4D000000);
            canvas.drawCircle(x + dotSize / 2f, cy, dotSize / 2f, paint);
            x += dotSize + dotGap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no dots the view declines the gesture, so touches pass on to other views.
        if (dotsCount == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Each dot owns its own width plus the gap after it: with 12 px dots and gaps, a tap
            // 30 px past startX gives 30 / 24 = 1, the second dot.
            int position = (int) ((event.getX() - startX()) / (dotSize + dotGap));
            if (position >= 0 && position < dotsCount && dotClickListener != null) {
                dotClickListener.onClick(position);
            }
        }
        // Consuming the whole gesture from ACTION_DOWN on is what lets this view receive the later
        // ACTION_UP.
        return true;
    }
}
