/*
 * Draws a horizontal storage bar: a rounded background, then one colored segment per module, sized
 * by its share of the total and laid out left to right. setEntityList supplies the modules and
 * allocates a rect and a path for each entry. setTotalSize and setSpaceIsOverFlow set the scale
 * and the overflow flag. onSizeChanged caches the size and corner radii that onDraw relies on.
 * When the overflow flag is set, or the segments would pass the right edge, the whole bar is
 * painted in the overflow color instead.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.R;
import com.nearme.dalnetia.data.ModuleSpaceEntity;

import java.util.ArrayList;

public class DalneTiaSpaceView extends View {
    /**
     * Black at alpha 12, a faint tint used when no color attributes are given.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.argb(12, 0, 0, 0);
    private boolean spaceOverFlow;
    private int viewWidth;
    private int viewHeight;
    /**
     * Scale for the segments; onDraw divides mSpaceSize by totalSize * 1024, so module sizes are
     * in units 1024 times finer than this value.
     */
    private long totalSize;
    private int backgroundColor;
    private int overFlowColor;
    private float cornerRadius;

    private RectF bounds;
    private Paint paint;
    private ArrayList<ModuleSpaceEntity> entities;
    private ArrayList<RectF> segmentRects;
    private ArrayList<Path> segmentPaths;
    /**
     * Eight values as x/y pairs for the top-left, top-right, bottom-right and bottom-left corners;
     * startRadii rounds the left corners and endRadii the right ones.
     */
    private float[] startRadii;
    private float[] endRadii;

    public DalneTiaSpaceView(Context context) {
        this(context, null);
    }

    public DalneTiaSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DalneTiaSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        this.segmentPaths = new ArrayList<>();
        this.segmentRects = new ArrayList<>();
        this.totalSize = 5 * 1024;
        this.paint = new Paint();
        this.bounds = new RectF();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DiskSpaceCartView, defStyleAttr, 0);
        float default_rect_radius = 1.0f;
        // The radius attribute is read in dp and converted to pixels; both colors fall back to the
        // faint default.
        this.cornerRadius = DensityUtils.dp2px(array.getFloat(R.styleable.DiskSpaceCartView_sp_rectRadius, default_rect_radius));
        this.backgroundColor = array.getColor(R.styleable.DiskSpaceCartView_sp_backgroundColor, DEFAULT_BACKGROUND_COLOR);
        this.overFlowColor = array.getColor(R.styleable.DiskSpaceCartView_sp_spaceOverColor, DEFAULT_BACKGROUND_COLOR);
        array.recycle();

        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, this.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.paint.setColor(this.backgroundColor);
        // Uses the size cached in onSizeChanged; before the first size change the rect is empty.
        this.bounds.set(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight);

        // With no modules, only the background is drawn.
        if (this.entities == null || this.entities.size() == 0) {
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
            return;
        }

        if (this.spaceOverFlow) {
            this.paint.setColor(this.overFlowColor);
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
            return;
        }

        // 背景框
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
        int segment_count = this.entities.size();
        int left = 0;
        for (int i = 0; i < segment_count; i++) {
            ModuleSpaceEntity spaceEntity = this.entities.get(i);
            if (spaceEntity.mSpaceSize == 0) {
                // 不参与排列
                continue;
            }
            int right;
            // Example with the default totalSize of 5120: the denominator is 5,242,880, so a
            // module of 524,288 gives 0.1, which is 40 px on a 400 px bar.
            float segment_width_percent = (float) spaceEntity.mSpaceSize / (float
                    ) (this.totalSize * 1024);
            // Minimum shares keep tiny modules visible; on a 400 px bar the first entry gets at
            // least 4 px and later entries at least 2 px.
            if (i == 0) {
                // 设置第一项的最小宽度为中间项的两倍
                if (segment_width_percent < 0.01) {
                    segment_width_percent = 0.01f;
                }
            } else {
                if (segment_width_percent < 0.005) {
                    segment_width_percent = 0.005f;
                }
            }
            // Truncating to int can shave fractions off; left accumulates, so each segment starts
            // where the previous one ended.
            right = left + (int) (segment_width_percent * this.viewWidth);

            // The minimum shares can push the sum past the width even when real usage fits, and
            // any such case switches the whole bar to the overflow color.
            if (right > this.viewWidth) {
                // 超出部分，以超限情况绘制
                this.paint.setColor(this.overFlowColor);
                canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
                return;
            }

            // Rects and paths are indexed by list position, so setEntityList must have run with
            // this same list, and skipped zero-size entries leave theirs unused.
            RectF rect = this.segmentRects.get(i);
            rect.set((float) left, 0.0f, (float) right, (float) this.viewHeight);
            Path path = this.segmentPaths.get(i);
            path.reset();
            // Only entry 0 gets rounded left corners and a segment ending exactly at the width
            // gets rounded right corners; the rest are plain rectangles over the rounded
            // background.
            if (i == 0) {
                path.addRoundRect(rect, startRadii, Path.Direction.CCW);
            } else if (right == this.viewWidth) {
                path.addRoundRect(rect, endRadii, Path.Direction.CCW);
            } else {
                path.addRect(rect, Path.Direction.CCW);
            }

            this.paint.setColor(spaceEntity.colorRes);
            canvas.drawPath(path, this.paint);
            left = right;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size and radii are stored here, so onDraw's corner arrays exist once the view has been
        // sized.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        startRadii = new float[]{this.cornerRadius, this.cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f
                , this.cornerRadius, this.cornerRadius};
        endRadii = new float[]{0.0f, 0.0f, this.cornerRadius, this.cornerRadius, this.cornerRadius
                , this.cornerRadius, 0.0f, 0.0f};
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Replaces the list, rebuilds one rect and one path per entry, then requests a redraw.
     */
    public void setEntityList(ArrayList<ModuleSpaceEntity> list) {
        this.entities = list;
        this.segmentRects.clear();
        this.segmentPaths.clear();

        for (ModuleSpaceEntity spaceEntity : this.entities) {
            this.segmentRects.add(new RectF());
            this.segmentPaths.add(new Path());
        }

        invalidate();
    }

    public void setSpaceIsOverFlow(boolean spaceOverFlow) {
        // Takes effect on the next draw; no redraw is requested here.
        this.spaceOverFlow = spaceOverFlow;
    }

    public void setTotalSize(long totalSize) {
        // Non-positive totals fall back to the default 5 * 1024, keeping the denominator in onDraw
        // positive.
        if (totalSize > 0) {

            this.totalSize = totalSize;
        } else {
            this.totalSize = 5 * 1024;
        }
    }
}
