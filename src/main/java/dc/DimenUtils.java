package dc;

import android.content.res.Resources;
import android.util.TypedValue;

import app.support.AppContextHolder;

/** Sizes and colours taken from the app's resources. */
public final class DimenUtils {
    private static final float DEFAULT_CORNER_RADIUS_DP = 12f;

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int getColor(int colorRes) {
        return AppContextHolder.getContext().getColor(colorRes);
    }

    /** The corner radius of the app's cards. */
    public static float getDefaultCornerRadius() {
        return dpToPx(DEFAULT_CORNER_RADIUS_DP);
    }
}
