package widget;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text that follows the user's font scale only up to a cap given as a level (1 to 5): larger
 * scales keep the level's size so dialogs and tips keep their layout.
 */
public class ViewPadding {
    private static final float[] MAX_SCALE = {1.0f, 1.0f, 1.15f, 1.3f, 1.45f, 1.6f};

    public static float scaleDimension(float size, float fontScale, int level) {
        int index = Math.max(0, Math.min(level, MAX_SCALE.length - 1));
        return size * Math.min(fontScale, MAX_SCALE[index]);
    }

    public static void setPadding(TextView textView, int level) {
        float fontScale = textView.getResources().getConfiguration().fontScale;
        if (fontScale <= 0f) {
            return;
        }
        float base = textView.getTextSize() / fontScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(base, fontScale, level));
    }

    public static void applyPadding(TextView textView, int level) {
        setPadding(textView, level);
    }
}
