/*
 * Tracks connectivity changes through one shared receiver and notifies the listeners in the static
 * list about transitions between connected and disconnected. register installs the receiver on the
 * application context for the connectivity action. Each broadcast starts a background task that
 * reads the current state, stores it in lastConnected and compares it with the previous value.
 * Only a change fires a callback, and the first broadcast only seeds the stored state. All state
 * is static, so every instance shares it.
 */
package com.heytap.cloud.peldavan.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import netstate.NetStateListener;

import logging.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.heytap.cloud.commonbase.utils.NetworkUtils;

import thread.ThreadUtils;

public class NetStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetStateReceiver.class.getSimpleName();

    /**
     * Starts false; the first broadcast replaces it with the real state.
     */
    private static boolean lastConnected = false;
    /**
     * The first broadcast notifies no listener; for this sticky action it arrives right after
     * registering. It only records the current state in lastConnected.
     */
    private static boolean skipInitial = true;

    private static volatile BroadcastReceiver instance = null;

    /**
     * The copy-on-write list lets the background loop iterate while listeners are added or removed
     * on other threads, without a ConcurrentModificationException.
     */
    private static List<NetStateListener> listeners = new CopyOnWriteArrayList<NetStateListener>();

    /**
     * 有网络连接
     */
    static boolean isLastConnected() {
        return lastConnected;
    }

    private static void setInstance(NetStateReceiver instance) {
        NetStateReceiver.instance = instance;
    }

    /**
     * Creates the instance lazily with double-checked locking; the volatile field makes the
     * published instance visible to other threads.
     */
    private static BroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (NetStateReceiver.class) {
                if (instance == null) {
                    instance = new NetStateReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Only changes fire callbacks: a connection after a disconnect calls onNetConnected, the
     * reverse calls onNetDisconnected, and equal states call nothing. Example: wasConnected true
     * with connected false gives onNetDisconnected.
     */
    private void notifyListener(NetStateListener listener, boolean connected, boolean wasConnected) {
        if (listener == null) {
            return;
        }

        if (connected && !wasConnected) {
            Logger.error(getClass().getName(), "<--- new network connected --->");
            listener.onNetConnected();
        } else if (!connected && wasConnected) {
            Logger.error(getClass().getName(), "<--- new network disconnected --->");
            listener.onNetDisconnected();
        }
    }

    /**
     * Registering on the application context keeps the registration from holding a shorter-lived
     * context. Because of the getInstance singleton, repeated calls pass the same receiver object.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册网络状态变化广播
        context.getApplicationContext().registerReceiver(getInstance(), filter, Context.RECEIVER_EXPORTED);
    }

    private static void setSkipInitial(boolean skipInitial) {
        NetStateReceiver.skipInitial = skipInitial;
    }

    private static void setLastConnected(boolean lastConnected) {
        NetStateReceiver.lastConnected = lastConnected;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Records the instance the system delivered to, so getInstance returns it afterwards.
        setInstance(this);

        // The flag is read and cleared here, before the task starts, so only the first broadcast
        // captures true.
        final boolean initial = skipInitial;
        if (skipInitial) {
            setSkipInitial(false);
        }

        if (null != intent.getAction()
            && intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // The stored state is refreshed even when no listener is notified.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // 获取本次网络连接状态
                    boolean wasConnected = NetStateReceiver.isLastConnected();
                    boolean connected = NetworkUtils.isNetworkAvailable(context);
                    // Because wasConnected was read first, it still holds the previous result for
                    // the comparison below.
                    NetStateReceiver.setLastConnected(connected);
                    // When this is the initial broadcast or no listener is present, it returns
                    // after the state update.
                    if (initial || listeners.isEmpty()) {
                        return;
                    }
                    for (NetStateListener listener : listeners) {
                        notifyListener(listener, connected, wasConnected);
                    }
                }
            });
        }
    }
}
