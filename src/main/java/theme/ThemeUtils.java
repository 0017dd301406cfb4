package theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.garberex.appcompat.theme.COUIThemeOverlay;

/** Values of the context's theme attributes (0 or null when the theme lacks them), and dark mode. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Lays the UI kit's colours over the activity's theme. */
    public static void applyTheme(Activity activity) {
        COUIThemeOverlay.getInstance().applyThemeOverlays(activity);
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

    public static int getThemeColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int getColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int resolveAttrColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    /** A dimension attribute in pixels. */
    public static float getAttrDimension(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimension(0, 0f);
        } finally {
            a.recycle();
        }
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /** The resource an attribute points at; a plain resource id is returned as it is. */
    public static int resolveResource(Context context, int resId) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(resId, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return resId;
    }

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isNightMode(context);
    }
}
