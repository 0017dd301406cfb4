/*
 * Each method passes straight through to ResourceUtils for the resources, strings, colours and
 * dp-to-pixel conversion.
 */
package utils;

import android.content.res.Resources;



import com.heytap.cloud.ui.utils.ResourceUtils;

/** Strings, colours and dp sizes from the application's resources. */
public final class AppResUtils {

    private AppResUtils() {
    }

    public static Resources getResources() {
        return ResourceUtils.getResources();
    }

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    public static int getColor(int resId) {
        return ResourceUtils.getColor(resId);
    }

    public static int dp2px(float dp) {
        return ResourceUtils.dp2px(dp);
    }

    /**
     * This does the same conversion as dp2px, since both call ResourceUtils.dp2px.
     */
    public static int dpToPx(float dp) {
        return ResourceUtils.dp2px(dp);
    }
}
