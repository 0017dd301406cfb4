package m2;

import android.view.View;

import com.heytap.cloud.commonbase.utils.NetworkUtils;

import atlasutil.SnackbarUtils;

/**
 * The network check before an album action: without a network the first text shows, on a network
 * the app may not use (mobile data turned off for it) the second; only then may the action go on.
 */
public final class VeldaVex {
    private VeldaVex() {
    }

    public static boolean check(View view, int noNetworkText, int networkNotAllowedText) {
        int type = NetworkUtils.getNetworkType(view.getContext());
        if (!NetworkUtils.isConnected(type)) {
            SnackbarUtils.show(view, noNetworkText);
            return false;
        }
        if (!NetworkUtils.isNetworkTypeAllowed(type)) {
            SnackbarUtils.show(view, networkNotAllowedText);
            return false;
        }
        return true;
    }
}
