/*
 * Tracks observers per package under one lock and tells subclasses when a package gains its first
 * observer or loses its last one, so remote observation can follow actual interest. Adding,
 * removing and notifying all call out to subclasses and observers after leaving the lock, and
 * notification works on a copy of the list. After the remote service reconnects, onFirstObserver
 * is called again for every package that still has observers.
 */
package download2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.client.core.ipc.aidl.remote.RemoteServiceManager;

import downloadcallback.DownloadObserver;

import downloadcore.RemoteConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DownloadObserverRegistry {

    @NonNull
    private final Object lock = new Object();

    /**
     * A package maps only to a non-empty list; the list is created together with its first
     * observer and removed as soon as it empties.
     */
    @NonNull
    private final Map<String, List<DownloadObserver>> observersByPackage = new HashMap<>();

    public DownloadObserverRegistry() {
        RemoteServiceManager.getInstance().addConnectionListener(new RemoteConnectionListener() {
            @Override
            public void onDisconnected() {

            }
            @Override
            public void onConnected() {
                // Re-subscribe every package that still has observers
                synchronized (lock) {
                    // Here onFirstObserver runs while the lock is held, unlike in addObserver.
                    HashMap<String, List<DownloadObserver>> copy = new HashMap<>(observersByPackage);
                    Iterator<Map.Entry<String, List<DownloadObserver>>> iter = copy.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, List<DownloadObserver>> entry = iter.next();
                        onFirstObserver(entry.getKey());
                    }
                }
            }
        });
    }

    public abstract void onFirstObserver(@NonNull String pkgName);

    public abstract void onNoObservers(@NonNull String pkgName);

    /**
     * The list is copied under the lock and notified without it, so an observer may add or remove
     * itself from inside its callback without a ConcurrentModificationException.
     */
    public void notifyObservers(@NonNull String pkgName, @Nullable MarketDownloadInfo info, boolean registered) {
        List<DownloadObserver> snapshot = new ArrayList<>();
        synchronized (lock) {
            List<DownloadObserver> list = observersByPackage.get(pkgName);
            if (list != null && !list.isEmpty()) {
                snapshot = new ArrayList<>(list);
            }
        }
        Iterator<DownloadObserver> it = snapshot.iterator();
        while (it.hasNext()) {
            it.next().onDownloadInfoChanged(pkgName, info, registered);
        }
    }

    /**
     * A repeated observer is ignored, and onFirstObserver fires only when the package had no list,
     * i.e. for its first observer since the last one left.
     */
    public void addObserver(String pkgName, @NonNull DownloadObserver observer) {
        boolean shouldNotifyFirst = false;
        synchronized (lock) {
            List<DownloadObserver> list = observersByPackage.get(pkgName);
            if (list == null) {
                list = new ArrayList<>();
                observersByPackage.put(pkgName, list);
                shouldNotifyFirst = true;
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
        if (shouldNotifyFirst) {
            onFirstObserver(pkgName);
        }
    }

    /**
     * Removing an observer that is not in the list changes nothing, so onNoObservers fires only
     * when this call empties the list.
     */
    public void removeObserver(String pkgName, @NonNull DownloadObserver observer) {
        boolean shouldNotifyNone = false;
        synchronized (lock) {
            List<DownloadObserver> list = observersByPackage.get(pkgName);
            if (list != null && !list.isEmpty()) {
                list.remove(observer);
                if (list.isEmpty()) {
                    observersByPackage.remove(pkgName);
                    shouldNotifyNone = true;
                }
            }
        }
        if (shouldNotifyNone) {
            onNoObservers(pkgName);
        }
    }
}
