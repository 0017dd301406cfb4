/*
 * A filled rectangle with 12dp corners (36px at density 3), coloured with the theme's
 * colorBackground, or white when the theme doesn't set it.
 */
package drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/** A card background: the theme's surface colour with rounded corners. */
public class RoundCornerDrawable extends GradientDrawable {

    private static final float RADIUS_DP = 12f;

    public RoundCornerDrawable(Context context) {
        setShape(RECTANGLE);
        setCornerRadius(RADIUS_DP * context.getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int color = a.getColor(0, Color.WHITE);
        // Recycled right after the read, as TypedArray objects are pooled.
        a.recycle();
        setColor(color);
    }
}
