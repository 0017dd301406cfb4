package click;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import java.util.WeakHashMap;
import java.util.Map;

/** Lets a click act only when it is no repeat of the last one and the network can serve it. */
public final class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500L;
    private static final Map<Object, Long> LAST_CLICKS = new WeakHashMap<>();

    private ClickGuard() {
    }

    /** True when the same key was clicked less than the interval ago; records this click. */
    public static synchronized boolean isRepeatedClick(Object key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.put(key, now);
        return last != null && now - last < MIN_INTERVAL_MS;
    }

    /**
     * False (with a toast) for a repeated click, with no network (disconnectedRes) or with a
     * network that does not reach the internet (errorRes).
     */
    public static boolean check(View view, int disconnectedRes, int errorRes) {
        if (isRepeatedClick(view)) {
            return false;
        }
        Context context = view.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            Toast.makeText(context, disconnectedRes, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            Toast.makeText(context, errorRes, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
