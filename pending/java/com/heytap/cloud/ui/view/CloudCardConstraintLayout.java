/*
 * Draws a card-style layout whose whole rendering, background and children included, is clipped to
 * a rounded rectangle, with an optional progress bar painted from the left edge beneath the
 * children. onSizeChanged rebuilds the clip path from the current size, radius and corner flags.
 * draw applies that path around the full draw, and dispatchDraw fills the progress rectangle
 * before the children draw over it. The progress setters only store values and the paint color, so
 * the bar reflects them at the next draw.
 */
package com.heytap.cloud.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import pathbuilder.RoundRectPathBuilder;

import card.CardColors;
import dc.DimenUtils;

public class CloudCardConstraintLayout extends ConstraintLayout {
    private final Paint progressPaint;
    private final int defaultGap;
    private int savedPaddingStart;
    private int savedPaddingEnd;
    private int savedPaddingTop;
    private int savedPaddingBottom;

    /**
     * Replaced by the builder's result each time updateClipPath runs, which happens only from
     * onSizeChanged.
     */
    private Path clipPath;
    private float cornerRadius;
    private int progress;
    private int maxProgress;
    private boolean roundTop;
    private boolean roundBottom;


    public CloudCardConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public CloudCardConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudCardConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CloudCardConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Child and padding clipping are turned off here, but draw still clips the layout's own
        // output to the rounded path.
        setClipChildren(false);
        setClipToPadding(false);
        roundTop = true;
        roundBottom = true;
        if (Build.VERSION.SDK_INT >= 29) {
            setForceDarkAllowed(false);
        }

        clipPath = new Path();
        cornerRadius = DimenUtils.getDefaultCornerRadius();
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        // Stays transparent until a progress color is set, so by default a nonzero progress draws
        // nothing visible.
        progressPaint.setColor(Color.TRANSPARENT);
        maxProgress = 100;
        defaultGap = DimenUtils.dpToPx(8);

        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
        savedPaddingStart = getPaddingStart();
        savedPaddingEnd = getPaddingEnd();
        setBackgroundColor(CardColors.getCardBackground(getContext()));
    }

    private void updateClipPath() {
        clipPath.reset();
        final RectF rect = new RectF(0f, 0f, getWidth(), getHeight());
        // The radius and flags are read only here, so a later setRadius changes the clip only when
        // the size next changes.
        clipPath = RoundRectPathBuilder.build(clipPath, rect, cornerRadius,
                roundTop, roundTop,
                roundBottom, roundBottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fill the part of the card that matches the current progress
        if (progress > 0 && progress < maxProgress) {
            // The bar is drawn only strictly between 0 and maxProgress, so a maxProgress of 0 or
            // below never reaches this division. Example: width 400, progress 25 and maxProgress
            // 100 give 400 * 25 * 1.0 / 100 = 100 px, with the 1.0f making the division
            // floating-point.
            float width = getWidth() * progress * 1.0f / maxProgress;
            canvas.drawRect(0, 0, width, getHeight(), progressPaint);
        }
        // Painting before super.dispatchDraw keeps the bar behind every child.
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the clip so it does not carry over to whatever the parent draws
        // after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath();
    }

    /**
     * Stores the bar's denominator; the parameter is the maximum despite its name.
     */
    public void setMaxProgress(int progress) {
        maxProgress = progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressColor(@ColorRes int colorId) {
        progressPaint.setColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setProgressColorInt(@ColorInt int color) {
        progressPaint.setColor(color);
    }

    public void setRadius(float radius) {
        this.cornerRadius = radius;
    }
}
