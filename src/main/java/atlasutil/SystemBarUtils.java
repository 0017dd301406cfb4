package atlasutil;

import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/** The album pages' status and navigation bars. */
public final class SystemBarUtils {
    private SystemBarUtils() {
    }

    /** A see-through status bar over the page. */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** The navigation bar in the given colour, with dark buttons when lightButtons is false on a light bar. */
    public static void setNavigationBarColor(Activity activity, int colorRes, boolean lightBar) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /** A see-through status bar (and, when wanted, navigation bar) over a full-screen page. */
    public static void setTransparent(Activity activity, boolean withNavigationBar) {
        setStatusBar(activity);
        if (withNavigationBar) {
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /** Whether the page has a navigation bar at the foot (no gesture navigation). */
    public static boolean hasNavigationBar(Activity activity) {
        return !StatusBarUtils.isGestureNavigation(activity);
    }

    /** A narrow window: under 600dp wide. */
    public static boolean isCompactLayout(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp < 600;
    }
}
