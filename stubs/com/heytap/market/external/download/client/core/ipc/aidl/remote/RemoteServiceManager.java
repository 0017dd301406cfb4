// Stand-in for the app market's download SDK (not served by any registry): the connection to the market app's
// download service. Here the service runs in the app (downloadcore.RemoteDownloadClient), so it connects when
// the first client binds and tells the listeners.
package com.heytap.market.external.download.client.core.ipc.aidl.remote;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import downloadcore.RemoteConnectionListener;

public final class RemoteServiceManager {
    private static final RemoteServiceManager INSTANCE = new RemoteServiceManager();
    private final List<RemoteConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;

    public static RemoteServiceManager getInstance() {
        return INSTANCE;
    }

    public void addConnectionListener(RemoteConnectionListener listener) {
        listeners.add(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (!connected) {
            connected = true;
            for (RemoteConnectionListener l : listeners) {
                l.onConnected();
            }
        }
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            for (RemoteConnectionListener l : listeners) {
                l.onDisconnected();
            }
        }
    }
}
