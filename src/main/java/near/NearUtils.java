package near;

import com.heytap.nearx.uikit.NearManager;

/** Whether pages draw with the older (Near) UI kit's theme. */
public final class NearUtils {

    private NearUtils() {
    }

    public static boolean isNearEnabled() {
        return NearManager.getTheme() >= NearManager.THEME_1;
    }

    public static int dpToPx(float dp) {
        return com.heytap.cloud.commonbase.utils.DensityUtil.dp2px(dp);
    }
}
