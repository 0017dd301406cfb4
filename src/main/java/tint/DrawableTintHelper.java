package tint;

import android.content.res.ColorStateList;

/**
 * Builds the tint lists that preferences and ripples use for their text and drawables.
 */
public class DrawableTintHelper {

    /**
     * A list that shows {@code color} while enabled and {@code disabledColor} while disabled.
     */
    public static ColorStateList createColorStateList(int color, int disabledColor) {
        int[][] states = {{-android.R.attr.state_enabled}, {}};
        int[] colors = {disabledColor, color};
        return new ColorStateList(states, colors);
    }
}
