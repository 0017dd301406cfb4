/*
 * Builds a ripple drawable whose ripple color comes from a theme attribute chosen by platform
 * version, over a transparent content layer, with ripple bounds given by a RippleMaskDrawable
 * carrying the inset. The three-argument constructor can also apply horizontal and vertical
 * padding read from dimension resources.
 */
package app.ui.ripple;

import com.heytap.cloud.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import theme.ThemeUtils;
import tint.DrawableTintHelper;

public class InsetRippleDrawable extends RippleDrawable {
    @ColorInt
    private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

    public InsetRippleDrawable(@NonNull Context context, int inset) {
        this(context, inset, false);
    }

    public InsetRippleDrawable(@NonNull Context context, int inset, boolean needPadding) {
        // The content layer is a fully transparent ColorDrawable, so at rest nothing is drawn.
        // Only the ripple shows, limited to the mask's inset area.
        super(DrawableTintHelper.createColorStateList(ThemeUtils.getAttrColor(context, getRippleColorRes()), TRANSPARENT_COLOR), new ColorDrawable(TRANSPARENT_COLOR), new RippleMaskDrawable(inset));
        if (needPadding) {
            applyPadding(context);
        }
    }

    private void applyPadding(Context context) {
        int horizotalPadding = context.getResources().getDimensionPixelOffset(R.dimen.coui_round_ripple_inside_padding_margin);
        int verticalPadding = context.getResources().getDimensionPixelOffset(R.dimen.coui_round_ripple_above_below_padding_margin);
        // Drawable padding on a layered drawable is only available from API 23, so below M the
        // needPadding flag has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPadding(horizotalPadding, verticalPadding, horizotalPadding, verticalPadding);
        }
    }

    private static int getRippleColorRes() {
        // From SDK 34 the alpha variant of the ripple color attribute is used. Older versions
        // resolve the plain ripple attribute.
        if (Build.VERSION.SDK_INT >= 34) {
            return R.attr.couiColorRippleAlpha;
        }
        return R.attr.couiColorRipple;
    }
}
