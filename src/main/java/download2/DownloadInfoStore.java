/*
 * Caches download info per package in a database-backed key-value store that is opened lazily on a
 * worker thread the first time any read or write needs it. A set of pending packages decides where
 * an update goes: pending packages have their non-STARTED states written to the database, while
 * other packages are kept only in the memory layer. Every applied update is reported to the
 * listener together with the package's pending flag. Package install, replace and removal
 * broadcasts, as well as remote-service disconnects, feed corrections back through the same update
 * path.
 */
package download2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.thread.AppExecutors;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadSerializer;
import com.heytap.market.external.download.api.MarketDownloadStatus;
import com.heytap.market.external.download.client.core.ipc.aidl.remote.RemoteServiceManager;

import downloadcallback.ResultCallback;

import client.AppContextHelper;
import downloadcore.DbKeyValueStore;
import downloadcore.RemoteConnectionListener;
import keyvalue.ValueConverter;

import keyvalue.KeyValueStore;

import market.log.ZendaLioLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class DownloadInfoStore {

    @NonNull
    private final Context context;

    /**
     * Packages whose updates are persisted: seeded with every key already in the database when it
     * opens, extended by markPending, and shrunk when an entry is removed. As a concurrent set it
     * is read and changed without holding dbLock.
     */
    @NonNull
    private final Set<String> pendingPackages = new ConcurrentSkipListSet<>();
    /**
     * Guards the one-time creation of database in openDatabase.
     */
    private final Object dbLock = new Object();

    /**
     * Null until openDatabase finishes; volatile so that whenDatabaseReady can check it without
     * taking the lock.
     */
    @Nullable
    private volatile KeyValueStore<String, MarketDownloadInfo> database;

    @NonNull
    private final DownloadInfoListener listener;

    public interface DownloadInfoListener {
        /**
         * Called after each applied update; registered is whether the package was pending when the
         * update arrived.
         */
        void onInfoChanged(@NonNull String pkgName, @Nullable MarketDownloadInfo info, boolean registered);
        /**
         * Called once with the full contents when the database is first opened, on the thread that
         * opened it.
         */
        void onDatabaseLoaded(@NonNull Map<String, MarketDownloadInfo> statuses);
    }

    public DownloadInfoStore(@NonNull Context context, @NonNull DownloadInfoListener listener) {
        this.context = AppContextHelper.getAppContext(context);
        this.listener = listener;
        // Both registrations happen at construction, but the database itself is not opened until
        // it is first needed.
        registerPackageReceiver(this.context);
        subscribeRemoteEvents();
    }

    /**
     * whenDatabaseReady checks the field without the lock and this method checks it again under
     * dbLock, so concurrent first calls build only one store. Values are kept as strings through
     * MarketDownloadSerializer with INFO_TYPE.
     */
    @WorkerThread
    private KeyValueStore<String, MarketDownloadInfo> openDatabase() {
        synchronized (dbLock) {
            if (database == null) {
                KeyValueStore<String, MarketDownloadInfo> store = new DbKeyValueStore<>(context, "market_external_download.db", "market_external_download",
                        new ValueConverter<MarketDownloadInfo>() {
                            @Nullable
                            @Override
                            public String encode(@NonNull MarketDownloadInfo obj) {
                                return MarketDownloadSerializer.serialize(obj, MarketDownloadSerializer.INFO_TYPE);
                            }
                            @Nullable
                            @Override
                            public MarketDownloadInfo decode(@NonNull String source) {
                                return (MarketDownloadInfo) MarketDownloadSerializer.deserialize(source, MarketDownloadSerializer.INFO_TYPE);
                            }
                        });
                // Every persisted entry counts as pending, matching applyInfo, which writes to the
                // database only for pending packages.
                pendingPackages.addAll(store.getAll().keySet());
                Map<String, MarketDownloadInfo> statuses = store.getAll();
                String msg = "download db init: count: " + statuses.size() + ", map: " + ZendaLioLogger.collectionToString(statuses.values());
                ZendaLioLogger.logInfo("storage", msg);
                // The field is set before the listener runs, so updates triggered from
                // onDatabaseLoaded find the database ready and apply directly instead of queueing
                // another open.
                database = store;
                listener.onDatabaseLoaded(statuses);
            }
            return database;
        }
    }

    /**
     * Only adds to the set; the package's next non-STARTED update is then written to the database.
     */
    public void markPending(@NonNull String pkgName) {
        pendingPackages.add(pkgName);
    }

    /**
     * Applies the update at once if the database is open, otherwise on an executor thread after it
     * opens, so the update may not be applied yet when this returns.
     */
    public void updateInfo(@NonNull String pkgName, @Nullable MarketDownloadInfo info) {
        whenDatabaseReady(db -> applyInfo(pkgName, info, db));
    }

    /**
     * Null or UNINITIALIZED info deletes the entry and its pending mark, but only when an entry
     * exists. For pending packages STARTED goes to the memory store only while other states are
     * persisted; non-pending packages go to memory only. Example: a pending package going PREPARE,
     * STARTED, PAUSED writes PREPARE and PAUSED to the database and puts STARTED only in memory.
     */
    private void applyInfo(String pkgName, MarketDownloadInfo info, KeyValueStore db) {
        MarketDownloadInfo existing = (MarketDownloadInfo) db.get(pkgName);
        // Read before any removal, so a deleting update is still reported with the package's old
        // pending flag.
        boolean pending = pendingPackages.contains(pkgName);
        if (info == null || info.getStatus() == MarketDownloadStatus.UNINITIALIZED) {
            if (existing != null) {
                db.remove(pkgName);
                pendingPackages.remove(pkgName);
            }
        } else {
            if (pending) {
                if (info.getStatus() == MarketDownloadStatus.STARTED) {
                    db.memoryStore().put(pkgName, info);
                } else {
                    db.put(pkgName, info);
                }
            } else {
                db.memoryStore().put(pkgName, info);
            }
        }
        if (info != null) {
            // The passed object is tagged in place before the listener sees it.
            info.setPending(pending);
        }
        listener.onInfoChanged(pkgName, info, pending);
    }

    /**
     * With filterPending true, a package that is not pending is answered with null even when
     * something is stored for it.
     */
    public void queryInfo(@NonNull String pkgName, @NonNull ResultCallback<MarketDownloadInfo> cb, boolean filterPending) {
        whenDatabaseReady(db -> respondQuery(filterPending, cb, pkgName, db));
    }

    private void respondQuery(boolean filterPending, ResultCallback<MarketDownloadInfo> cb, String pkgName, KeyValueStore db) {
        if (filterPending) {
            cb.onResponse(pendingPackages.contains(pkgName)
                    ? (MarketDownloadInfo) db.get(pkgName)
                    : null);
        } else {
            cb.onResponse((MarketDownloadInfo) db.get(pkgName));
        }
    }

    public void storeInfo(@NonNull String pkgName, @Nullable MarketDownloadInfo info) {
        updateInfo(pkgName, info);
    }

    /**
     * Reads the volatile field once so that the null check and the call use the same reference.
     * When the database is not open, the callback runs on an AppExecutors thread after
     * openDatabase; otherwise it runs on the caller's thread.
     */
    private void whenDatabaseReady(@NonNull DatabaseCallback callback) {
        KeyValueStore<String, MarketDownloadInfo> db = database;
        if (db == null) {
            AppExecutors.runAsync(() -> deliverDatabase(callback));
        } else {
            callback.onDatabaseReady(db);
        }
    }

    private void deliverDatabase(DatabaseCallback callback) {
        callback.onDatabaseReady(openDatabase());
    }

    private interface DatabaseCallback {
        void onDatabaseReady(@NonNull KeyValueStore<String, MarketDownloadInfo> db);
    }

    private void subscribeRemoteEvents() {
        RemoteServiceManager.getInstance().addConnectionListener(new RemoteConnectionListener() {
            @Override
            public void onDisconnected() {
                // Disconnect handling waits for the database, opening it first if needed.
                whenDatabaseReady(db -> failInFlight(db));
            }

            // Downloads that were running when the remote service went away are marked as failed
            private void failInFlight(KeyValueStore db) {
                List<MarketDownloadInfo> toUpdate = new ArrayList<>();
                for (Map.Entry<String, MarketDownloadInfo> entry : ((Map<String, MarketDownloadInfo>) db.getAll()).entrySet()) {
                    MarketDownloadInfo info = entry.getValue();
                    MarketDownloadStatus status = info.getStatus();
                    if (MarketDownloadStatus.PREPARE == status || MarketDownloadStatus.STARTED == status) {
                        info.setStatus(MarketDownloadStatus.FAILED);
                        info.setErrorCode(-11000);
                        ZendaLioLogger.logInfo("remote", "onRemoteDisconnected: " + info);
                        toUpdate.add(info);
                    }
                }
                // Updates are applied after the loop rather than inside it, so the store is not
                // changed while its getAll map is being walked.
                for (MarketDownloadInfo info : toUpdate) {
                    updateInfo(info.getPkgName(), info);
                }
            }

            @Override
            public void onConnected() {

            }
        });
    }

    /**
     * Package broadcasts carry a package: data URI, so the filter must declare that scheme to
     * match them.
     */
    private void registerPackageReceiver(@NonNull Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageChangeReceiver(), filter);
    }

    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Moved to an executor because the query may have to open the database, which
            // openDatabase requires to happen off the main thread.
            AppExecutors.runAsync(() -> dispatchReceive(context, intent));
        }

        private void dispatchReceive(Context context, Intent intent) {
            handleIntent(context, intent);
        }

        private void handleIntent(Context context, Intent intent) {
            if (context == null || intent == null || intent.getData() == null) {
                return;
            }
            String action = intent.getAction();
            String pkgName = intent.getData().getSchemeSpecificPart();
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            boolean isUpdating = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            boolean dataRemoved = intent.getBooleanExtra("android.intent.extra.DATA_REMOVED", true);
            // A removal counts unless it is part of a replace that keeps data. DATA_REMOVED
            // defaults to true, so a replacing removal without that extra is still handled, while
            // an update with REPLACING true and DATA_REMOVED false is skipped here and left to the
            // ADDED/REPLACED path.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && (!isUpdating || dataRemoved)) {
                handleAppRemoved(pkgName);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                handleAppAdded(context, pkgName);
            }
        }

        private void handleAppAdded(@NonNull Context context, @NonNull String pkgName) {
            queryInfo(pkgName, info -> checkAddedVersion(context, pkgName, info), false);
        }

        private void handleAppRemoved(@NonNull String pkgName) {
            queryInfo(pkgName, info -> checkRemovedStatus(pkgName, info), false);
        }

        /**
         * Compares the installed version with the downloaded one. Equal versions mark the entry
         * INSTALLED, a newer installed version drops it, and an older installed version leaves it
         * unchanged. E.g. download 120 and local 120 give INSTALLED; 110 against 120 is removed;
         * 130 against 120 is kept.
         */
        private void checkAddedVersion(Context context, String pkgName, MarketDownloadInfo info) {
            if (info == null) {
                return;
            }
            long localCode = AppContextHelper.getVersionCode(context, pkgName);
            long downloadCode = info.getVersionCode();
            if (downloadCode == localCode) {
                MarketDownloadStatus status = MarketDownloadStatus.INSTALLED;
                info.setStatus(status);
                ZendaLioLogger.logInfo("storage", "onAppAdded: " + pkgName + ", set downloadStatus " + status + ", because localVersionCode: " + localCode + ", downloadVersionCode: " + downloadCode);
                updateInfo(pkgName, info);
            } else if (downloadCode < localCode) {
                ZendaLioLogger.logInfo("storage", "onAppAdded: " + pkgName + ", remove because localVersionCode: " + localCode + ", downloadVersionCode: " + downloadCode);
                updateInfo(pkgName, null);
            }
        }

        /**
         * Only INSTALLED or UPDATE entries are dropped when the app is uninstalled; entries in any
         * other state are kept.
         */
        private void checkRemovedStatus(String pkgName, MarketDownloadInfo info) {
            if (info == null) {
                return;
            }
            MarketDownloadStatus status = info.getStatus();
            if (MarketDownloadStatus.INSTALLED.equals(status) || MarketDownloadStatus.UPDATE.equals(status)) {
                ZendaLioLogger.logInfo("storage", "onAppRemoved: " + pkgName + ", remove because last downloadStatus is " + status);
                updateInfo(pkgName, null);
            }
        }
    }
}
