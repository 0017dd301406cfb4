/*
 * Draws an image view clipped to an oval or a rounded rectangle through its view outline, then
 * strokes a faint border along the same kind of shape on top of the image. The outline provider
 * and onDraw both read type and borderRectRadius. For that reason, each setter that changes the
 * shape invalidates the outline as well as redrawing, while setHasBorder only redraws because the
 * clip stays the same.
 */
package com.garberex.appcompat.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** An image clipped to a circle (type 0) or a rounded rectangle (type 1), with an optional thin border. */
public class COUIRoundImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;

    private int type = TYPE_CIRCLE;
    private int borderRectRadius;
    private boolean hasBorder = true;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public COUIRoundImageView(Context context) {
        this(context, null);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default corner radius is 8 dp rounded to whole pixels, for example 16 px at density
        // 2.
        borderRectRadius = Math.round(8 * context.getResources().getDisplayMetrics().density);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is half a dp but never under 1 px: at density 1.5 it is 1 px, and at density
        // 3 it is 1.5 px.
        borderPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density / 2));
        borderPaint.setColor(0x1A000000);
        // Without clipping to the outline, the provider below would only shape the shadow and not
        // the drawn image.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Any type value other than TYPE_CIRCLE gets the rounded rectangle.
                if (type == TYPE_CIRCLE) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), borderRectRadius);
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        // The view caches its outline, so invalidateOutline makes the provider run again with the
        // new type.
        invalidateOutline();
        invalidate();
    }

    public void setBorderRectRadius(int radius) {
        borderRectRadius = radius;
        invalidateOutline();
        invalidate();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasBorder) {
            return;
        }
        // A stroke is centred on its path, so the shape is inset by half the stroke width to keep
        // the whole line inside the clip.
        float half = borderPaint.getStrokeWidth() / 2;
        if (type == TYPE_CIRCLE) {
            // The radius comes from the shorter side: on a 100 x 60 view with a 1 px stroke, the
            // circle has radius 29.5 around (50, 30).
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, borderPaint);
        } else {
            canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, borderRectRadius, borderRectRadius, borderPaint);
        }
    }
}
