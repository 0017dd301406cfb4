/*
 * Reports network state in two ways. isDisconnected asks ConnectivityManager at call time. A
 * default-network callback, registered at most once by init or register, pushes changes to every
 * static listener, so all callers share one callback.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.talrolor.CloudAppContext;

/**
 * Reports whether the device has a connected network.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /** A listener of network changes: netState is 1 when a network is up, 0 when it is lost. */
    public interface Companion {
        void onNetChange(int netState);

        void onNetConnected();
    }

    /**
     * The list is copy-on-write, so the callback's loops read a fixed snapshot while register adds
     * listeners from another thread.
     */
    private static final List<Companion> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * This flag is read and set only inside watch, which runs only from the synchronized init and
     * register.
     */
    private static boolean callbackRegistered;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** Starts watching the default network for the listeners (the SDK's init). */
    public static synchronized void init(Context context) {
        watch(context);
    }

    /** Adds a listener; the first one starts watching the default network. */
    public static synchronized void register(Companion listener) {
        LISTENERS.add(listener);
        watch(CloudAppContext.getAppContext());
    }

    private static void watch(Context context) {
        // With no context the flag stays false, so a later init or register tries again.
        if (callbackRegistered || context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                for (Companion l : LISTENERS) {
                    // Each listener gets onNetChange(1) and then onNetConnected, in list order.
                    l.onNetChange(1);
                    l.onNetConnected();
                }
            }

            @Override
            public void onLost(Network network) {
                for (Companion l : LISTENERS) {
                    l.onNetChange(0);
                }
            }
        });
        callbackRegistered = true;
    }

    public boolean isDisconnected() {
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            // With no context or no connectivity service the answer is false, so the device counts
            // as connected. The answer is true only when there is no active network or it is not
            // connected.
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
