package helper;

import android.content.Context;
import android.provider.Settings;

/** The fold state of a foldable phone, as its system setting tells it (1: folded out to the large screen). */
public final class FoldingUtils {
    private FoldingUtils() {
    }

    public static boolean isFolded(Context context) {
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", -1) == 1;
    }
}
