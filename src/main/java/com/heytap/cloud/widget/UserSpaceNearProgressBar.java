/*
 * A horizontal progress bar that draws itself: a rounded background track, then a gradient fill
 * sized by getProgress()/getMax(), or only a solid errorColor bar once error mode is set. The
 * constructor reads colours and radius from the styleable, and onSizeChanged builds the gradient
 * and corner radii that onDraw uses. From KitKat on, the fill is a full-width rect shifted along
 * the track and intersected with it, and older releases draw a rect of the progress width. RTL
 * layouts fill from the right.
 */
package com.heytap.cloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

public class UserSpaceNearProgressBar extends ProgressBar {
    private Paint paint;
    private RectF bounds;
    private RectF progressBounds;

    private int backgroundColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private LinearGradient gradient;
    private float cornerRadius;
    private int errorColor;
    private boolean errorViewShow;

    private float[] cornerRadii;
    private Path clipPath;
    private Path progressPath;

    private static final int DEFAULT_BACKGROUND_COLOR = Color.argb(12, 0, 0, 0);
    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FF2AD181");


    public UserSpaceNearProgressBar(Context context) {
        this(context, null);
    }

    public UserSpaceNearProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSpaceNearProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        paint = new Paint();
        bounds = new RectF();
        progressBounds = new RectF();
        TypedArray themTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.UserSpaceNearProgressBar_attr, defStyleAttr, 0);
        backgroundColor = themTypedArray.getColor(0, DEFAULT_BACKGROUND_COLOR);
        gradientStartColor = themTypedArray.getColor(2, DEFAULT_PROGRESS_COLOR);
        gradientEndColor = themTypedArray.getColor(1, DEFAULT_PROGRESS_COLOR);
        // The radius is read as a plain float and defaults to 1 dp converted to pixels.
        cornerRadius = themTypedArray.getFloat(3, StatusBarUtils.dpToPx(1.0F));
        errorColor = themTypedArray.getColor(4, DEFAULT_PROGRESS_COLOR);
        themTypedArray.recycle();

        paint.setDither(true);
        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        clipPath = new Path();
        progressPath = new Path();
    }


    /**
     * Layout direction is checked only above Jelly Bean, so older releases always count as
     * left-to-right.
     */
    public boolean isRtlLayout() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN &&
                getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        progressPath.reset();
        clipPath.reset();

        // The shader from the previous draw is cleared so the track and error bar use plain
        // colours.
        paint.setShader(null);

        // This is the track width inside the horizontal padding; a width of 200 with 10 px each
        // side gives 180.
        int progressUsedSpace = getWidth() - getPaddingLeft() - getPaddingRight();

        if (errorViewShow) {
            paint.setColor(errorColor);
            bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            return;
        }

        //绘制背景
        paint.setColor(backgroundColor);
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // The track shape is kept as the region the fill is intersected with below.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);

        boolean supportedClipPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        //用于绘制当前进度
        float scale = (float) getProgress() / getMax();

        if (isRtlLayout()) {
            if (supportedClipPath) {
                // This mirrors the LTR case: the rect starts at 200 - 10 - 45 = 145 and runs past
                // the right padding, where the intersection trims it.
                int offset = Math.round(getWidth() - getPaddingRight() - progressUsedSpace * scale);
                progressBounds.set(offset, getPaddingTop(), offset + progressUsedSpace, getHeight() - getPaddingBottom());
            } else {
                progressBounds.set(getPaddingLeft() + progressUsedSpace * (1 - scale),
                        getPaddingTop(), getPaddingLeft() + progressUsedSpace, getHeight() - getPaddingBottom());
            }
        } else {
            if (supportedClipPath) {
                // The rect is shifted left so that only the fraction scale of it overlaps the
                // track: 10 - 180 × 0.75 = -125 gives -125..55, and 10..55 (45 px) stays after the
                // intersection.
                int offset = Math.round(getPaddingLeft() - progressUsedSpace * (1 - scale));
                progressBounds.set(offset, getPaddingTop(), offset + progressUsedSpace, getHeight() - getPaddingBottom());
            } else {
                progressBounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + progressUsedSpace * scale, getHeight() - getPaddingBottom());
            }
        }
        paint.setShader(gradient);
        if (supportedClipPath) {
            progressPath.addRoundRect(progressBounds, cornerRadii, Path.Direction.CCW);
            // The part of the fill outside the track is cut away, so an end pushed past the
            // padding takes the track's rounded corners.
            progressPath.op(clipPath, Path.Op.INTERSECT);
            canvas.drawPath(progressPath, paint);
        } else {
            canvas.drawRoundRect(progressBounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /*内边框*/
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The array holds x and y radii per corner, in top-left, top-right, bottom-right,
        // bottom-left order, so only the left corners are rounded.
        cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        // Rebuilt on each size change so the gradient spans the padded area diagonally; x starts
        // at the left padding value.
        gradient = new LinearGradient(paddingLeft, paddingTop, getWidth() - paddingRight,
                getHeight() - paddingBottom, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
    }

    /**
     * onDraw reads this flag: when it is true, the bar draws a solid errorColor fill instead of
     * the track and the progress fill.
     */
    public void setErrorViewShow(boolean errorViewShow){
        this.errorViewShow = errorViewShow;
    }
}
