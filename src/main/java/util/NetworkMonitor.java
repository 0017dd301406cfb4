package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cloud.talrolor.CloudAppContext;

/**
 * Reports whether the device has a connected network.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isDisconnected() {
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
