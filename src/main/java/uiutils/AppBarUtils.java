package uiutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Fits a screen's app bar to the window: it sits above the content (no shadow of its own, the screens draw a
 * divider), and a given content view starts below it.
 */
public final class AppBarUtils {

    private AppBarUtils() {
    }

    public static void adjustAppBar(Activity activity, AppBarLayout appBarLayout, View content) {
        appBarLayout.setElevation(0f);
        if (content != null) {
            appBarLayout.post(() -> {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                lp.topMargin = appBarLayout.getHeight();
                content.setLayoutParams(lp);
            });
        }
    }
}
