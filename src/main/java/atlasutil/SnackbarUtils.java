package atlasutil;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** A short message at the foot of an album page; showing tells whether one is up. */
public final class SnackbarUtils {
    public static volatile boolean showing;

    private SnackbarUtils() {
    }

    public static void show(View view, int textRes) {
        if (view == null) {
            return;
        }
        showing = true;
        Snackbar.make(view, textRes, Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                showing = false;
            }
        }).show();
    }

    public static void showSnackbar(View view, int textRes) {
        show(view, textRes);
    }
}
