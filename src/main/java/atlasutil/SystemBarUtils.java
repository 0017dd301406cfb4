package atlasutil;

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
}
