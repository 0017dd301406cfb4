package p4;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.heytap.cloud.commonbase.utils.StatusBarUtils;

/** Immersive pages: content under a transparent status bar, bar colours and icon tones. */
public final class ImmersiveUtils {

    private ImmersiveUtils() {
    }

    public static void initImmersiveWindow(Window window) {
        StatusBarUtils.setTransparent(window);
    }

    public static void apply(Activity activity) {
        StatusBarUtils.setTransparentStatus(activity);
    }

    public static void applyImmersive(Activity activity) {
        StatusBarUtils.setTransparentStatus(activity);
    }

    public static void enableImmersive(Activity activity) {
        StatusBarUtils.setTransparentStatus(activity);
    }

    public static void setImmersive(Activity activity) {
        StatusBarUtils.setTransparentStatus(activity);
    }

    public static void setup(Activity activity) {
        StatusBarUtils.setTransparentStatus(activity);
    }

    /** True when the window draws its content under a transparent status bar. */
    public static boolean isStatusBarTransparent(Activity activity) {
        return activity != null && activity.getWindow().getStatusBarColor() == android.graphics.Color.TRANSPARENT;
    }

    /** Web content keeps clear of the bottom edge on devices with round screen corners (API 31+). */
    public static boolean needBottomPadding() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S;
    }

    /** Colours the status bar; dark icons unless the page is in night mode. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
            StatusBarUtils.setStatusBarStyle(activity, null);
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkIcons) {
        StatusBarUtils.setStatusBarColor(activity, colorRes, darkIcons);
    }

    public static void setNavigationBarColor(Activity activity, int colorRes, boolean darkIcons) {
        StatusBarUtils.setNavigationBarColor(activity, colorRes, darkIcons);
    }

    public static void updateNavigationBar(Activity activity, int colorRes, boolean darkIcons) {
        StatusBarUtils.setNavigationBarColor(activity, colorRes, darkIcons);
    }
}
