/*
 * Draws a six-cell code box instead of the text: a rounded outline, five vertical separators, and
 * one filled dot for each character of the trimmed text. Sizes and colors come from styled
 * attributes read once in the constructor, and a single Paint is reused by switching it between
 * stroke and fill in onDraw.
 */
package com.heytap.cloud.securepassword.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.heytap.cloud.R;

import logging.Logger;

@SuppressLint("AppCompatCustomView")
public class SecureTextView extends TextView {
    private int mLineWidth;
    private int mLineRadius;
    private int mLineColor;

    private RectF mRect;

    private int mCircleRadius;
    private int mCircleColor;

    private Paint mPaint;

    private final int dotCount = 6;

    public SecureTextView(Context context) {
        this(context, null);
    }

    public SecureTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without attributes the sizes fall back to 2, 10 and 10 pixels, truncated to int, and
        // both colors fall back to opaque black.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SecureTextView);
        mLineWidth = (int) a.getDimension(R.styleable.SecureTextView_dotLineWidth, 2);
        mLineRadius = (int) a.getDimension(R.styleable.SecureTextView_dotLineRadius, 10);
        mLineColor = a.getColor(R.styleable.SecureTextView_dotLineColor, 0xFF000000);

        mCircleRadius = (int) a.getDimension(R.styleable.SecureTextView_dotCircleRadius, 10);
        mCircleColor = a.getColor(R.styleable.SecureTextView_dotCircleColor,0xFF000000);
        a.recycle();
        Logger.info("SecretTextView", "mLineWidth = " + mLineWidth);
        Logger.info("SecretTextView", "mLineRadius = " + mLineRadius);
        Logger.info("SecretTextView", "mCircleRadius = " + mCircleRadius);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mLineWidth);

        mRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        // The outline is inset by the line width so the stroke is not clipped at the view's edges.
        mRect.set(mLineWidth, mLineWidth, getWidth() - mLineWidth, getHeight() - mLineWidth);
        canvas.drawRoundRect(mRect, mLineRadius, mLineRadius, mPaint);

        // The width is split into six equal cells; for a 300 px width each cell is 50 px and
        // separators fall at 50, 100, 150, 200 and 250.
        int dotWith = getWidth() / dotCount;
        for (int i = 1; i < dotCount; i++) {
            float x = i * dotWith;
            canvas.drawLine(x, mLineWidth, x, getHeight() - mLineWidth, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);

        // super.onDraw is not called, so the characters themselves are never painted, and trimming
        // keeps leading and trailing spaces from producing dots.
        String text = getText().toString().trim();

        for (int i = 0; i < text.length(); i++) {
            // Dot i is centered in cell i: with 50 px cells the centers are at 25, 75, 125 and so
            // on, all at half the view's height.
            int cx = dotWith / 2 + i * dotWith;
            int cy = getHeight() / 2;
            canvas.drawCircle(cx, cy, mCircleRadius, mPaint);
        }
    }
}
