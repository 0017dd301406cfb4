/*
 * Draws nothing until the state set holds state_pressed. onStateChange tracks that flag and asks
 * for a redraw only when it flips. draw then fills the bounds as an oval for shape 1, or as a
 * rounded rectangle for any other shape.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A press-feedback background: a translucent rounded rectangle (shape 0) or oval (shape 1) drawn
 * while the view is pressed.
 */
public class LoadingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int shape;
    private boolean pressed;

    public LoadingDrawable(Context context) {
        // The radius is fixed at 8dp when the drawable is made; for example, density 3 gives 24px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    /** Default look: a rounded rectangle in a translucent grey. */
    public void setup() {
        // Alpha 0x1F out of 0xFF is black at about 12%.
        paint.setColor(0x1F000000);
        setShape(0);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        // Checks every entry, so state_pressed is found wherever it sits in the array.
        for (int s : state) {
            now |= s == android.R.attr.state_pressed;
        }
        // Returning false when the flag hasn't changed tells the framework that no redraw is
        // needed.
        if (now == pressed) {
            return false;
        }
        pressed = now;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!pressed) {
            return;
        }
        RectF bounds = new RectF(getBounds());
        if (shape == 1) {
            canvas.drawOval(bounds, paint);
        } else {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because nothing is drawn while the view isn't pressed.
        return PixelFormat.TRANSLUCENT;
    }
}
