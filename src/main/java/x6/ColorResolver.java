package x6;

import android.content.Context;
import android.content.res.TypedArray;

/** Resolves a colour attribute of the context's theme to a colour value (0 when the theme lacks it). */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getAttrColor(Context context, int attr) {
        if (context == null) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int getColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int resolve(Context context, int attr) {
        return getAttrColor(context, attr);
    }
}
