/*
 * Implements a KvStore whose data lives in another process: every read, write, remove and clear
 * becomes a ContentResolver.call on the provider's call URI. Each call passes the file name, the
 * key and, for reads, a default value in a Bundle. Change notification works per file-and-key
 * path. migrateAll adds a Migrator, asks the provider to "addobserver", and registers one
 * ValueObserver on that key's observer URI. When the URI changes, the observer hops to the main
 * thread and notifyListeners calls every Migrator for the path. migrateValue drops a Migrator and
 * tears the observer down once none remain. Failures surface as false or the caller's default,
 * never as exceptions.
 */
package cloud.ixsavo;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.cloud.storage.kv.impl.remote.CloudAppKVProvider;

import kv.store.KvStore;
import utils.CloudLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteKVImpl implements KvStore {
    private static final String TAG = "CloudRemoteKVImpl";
    private final String fileName;
    private final Context context;
    // 这里存的是本进程监听这个key的listener
    private final Map<String, ValueObserver> observers = new HashMap<>();
    // 每个key注册的监听器列表
    private final Map<String, List<Migrator>> listeners = new ConcurrentHashMap<>();

    public RemoteKVImpl(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * Joins file and key into the map key, e.g. file "settings" and key "sync" give
     * "settings&sync".
     */
    private String buildKey(String fileName, String key) {
        return fileName + "&" + key;
    }

    /**
     * Uses the file name and key the observer carries, so it must rebuild the same path that
     * migrateAll stored.
     */
    private void notifyListeners(Context context, String fileName, String key) {
        String path = buildKey(fileName, key);
        List<Migrator> list = listeners.get(path);
        if (list == null || list.isEmpty()) {
            return;
        }
        // Iterating over a copy lets a Migrator call migrateValue from inside its callback without
        // upsetting the loop over the live list.
        List<Migrator> migrators = new ArrayList<>(list);
        for (Migrator migrator : migrators) {
            migrator.onValueChanged(context, fileName, key);
        }
    }

    /**
     * Reports success when the "addobserver" call does not throw. The provider's reply bundle is
     * ignored.
     */
    private boolean registerRemoteObserver(String key) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "addobserver", null, bundle);
            CloudLog.info(TAG, "remoteRegisterValueObserver, PId: " + android.os.Process.myPid() + ", key: " + key);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "remoteRegisterValueObserver error " + e.toString());
            return false;
        }
    }

    private boolean unregisterRemoteObserver(String key) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "removeobserver", null, bundle);
            CloudLog.info(TAG, "remoteUnRegisterValueObserver, PId: " + android.os.Process.myPid() + ", key: " + key);
            return true;
        } catch (IllegalArgumentException e) {
            CloudLog.error(TAG, "remoteUnRegisterValueObserver error " + e.toString());
            return false;
        }
    }

    @Override
    public synchronized boolean migrateValue(String key, Migrator listener) {
        String path = buildKey(fileName, key);
        List<Migrator> list = listeners.get(path);
        if (list == null || list.isEmpty()) {
            // 如果本来没有注册过
            return false;
        } else {
            // 如果本来有注册过
            list.remove(listener);
            // Teardown runs only when the last listener leaves. For example, with [A, B], removing
            // A keeps the observer; removing B unregisters both the local and the remote observer.
            // The empty list stays in the map.
            if (list.isEmpty()) {
                ValueObserver contentObserver = observers.get(path);
                observers.remove(path);
                if (contentObserver != null) {
                    context.getContentResolver().unregisterContentObserver(contentObserver);
                    unregisterRemoteObserver(key);
                }
            }
            return true;
        }
    }

    @Override
    public synchronized boolean migrateAll(String key, Migrator listener) {
        Uri uri = CloudAppKVProvider.getValueObserverUri(context, fileName, key);
        String path = buildKey(fileName, key);
        List<Migrator> list = listeners.get(path);
        // The listener is added before registration is attempted. If the remote registration below
        // fails, the listener stays in the list with no observer, and a later migrateAll for the
        // same path will try to register again.
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        // The same listener added twice is notified twice per change and needs two migrateValue
        // calls to be removed.
        list.add(listener);
        ValueObserver observer = observers.get(path);
        // An existing observer already serves this path, so the new listener simply joins its
        // list.
        if (observer != null) {
            return true;
        }
        // With a null handler, ContentObserver delivers onChange on a binder thread; ValueObserver
        // itself posts the dispatch to the main thread.
        observer = new ValueObserver(null) {
            @Override
            public void onValueChanged(Context context, String fileName, String key) {
                notifyListeners(context, fileName, key);
            }
        };
        // These must be set before registration, because the observer reads them when a change is
        // dispatched.
        observer.setContext(context);
        observer.setFileName(fileName);
        observer.setKey(key);

        // The provider is asked first; the local content observer is registered only if that
        // succeeds. On failure no local observer is registered or stored.
        boolean result = registerRemoteObserver(key);
        if (!result) {
            CloudLog.warn(TAG, "registerValueObserver remoteRegisterValueObserver false " + "observerKey:" + path);
            return false;
        }
        // With notifyForDescendants false, only changes to this exact key URI fire, not changes to
        // child URIs.
        context.getContentResolver().registerContentObserver(uri, false, observer);
        observers.put(path, observer);
        CloudLog.warn(TAG, "registerValueObserver remoteRegisterValueObserver true " + "observerKey:" + path);
        return true;
    }

    @Override
    public synchronized boolean putString(String key, String value) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putString("bundle_key_spvalue", value);
        CloudLog.info(TAG, "setString, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value + ", ");
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "setstring", null, bundle);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "setString error " + e.toString());
            return false;
        }
    }

    @Override
    public synchronized boolean putFloat(String key, float value) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putFloat("bundle_key_spvalue", value);
        CloudLog.info(TAG, "setFloat, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value + ", ");
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "setfloat", null, bundle);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "setFloat error " + e.toString());
            return false;
        }
    }

    @Override
    public synchronized boolean putLong(String key, long value) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putLong("bundle_key_spvalue", value);
        CloudLog.info(TAG, "setLong, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value + ", ");
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "setlong", null, bundle);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "setLong error " + e.toString());
            return false;
        }
    }

    /**
     * Unlike most methods here, this one is not synchronized. It returns the provider's boolean,
     * and false when the reply is null or lacks the value.
     */
    @Override
    public boolean clearAll() {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "clearall", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "clearAll result is null");
                return false;
            }
            boolean value = result.getBoolean("bundle_key_spvalue", false);
            CloudLog.info(TAG, "clearAll, PId: " + android.os.Process.myPid() + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "clearAll error " + e.toString());
            return false;
        }
    }

    @Override
    public boolean contains(String key) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "contains", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "contains result is null, key:" + key);
                return false;
            }
            boolean value = result.getBoolean("bundle_key_spvalue", false);
            CloudLog.info(TAG, "contains, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "contains error " + e.toString());
            return false;
        }
    }

    @Override
    public synchronized boolean putInt(String key, int value) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putInt("bundle_key_spvalue", value);
        CloudLog.info(TAG, "setInt, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value + ", ");
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "setint", null, bundle);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "setInt error " + e.toString());
            return false;
        }
    }

    @Override
    public synchronized boolean putStringSet(String key, HashSet<String> value) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        // The HashSet travels as a Serializable under the shared value key and is sent with method
        // "setstring_set".
        bundle.putSerializable("bundle_key_spvalue", value);
        CloudLog.info(TAG, "setStringSet, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value + ", ");
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "setstring_set", null, bundle);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "setLong error " + e.toString());
            return false;
        }
    }

    @Override
    public HashSet<String> getStringSet(String key, HashSet<String> defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return defaultValue;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putSerializable("bundle_key_sp_defaultvalue", defaultValue);
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "getstring_get", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "getStringSet result is null, key:" + key);
                return defaultValue;
            }
            HashSet<String> value = (HashSet<String>) result.getSerializable("bundle_key_spvalue");
            CloudLog.info(TAG, "getStringSet, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "getLong error " + e.toString());
            return defaultValue;
        }
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return defaultValue;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putBoolean("bundle_key_sp_defaultvalue", defaultValue);

        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "getboolean", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "getBoolean result is null, defaultValue:" + defaultValue);
                return defaultValue;
            }
            // This read has no fallback, so a reply missing the value gives false rather than
            // defaultValue. For example, getBoolean("k", true) with an empty reply returns false.
            boolean value = result.getBoolean("bundle_key_spvalue");
            CloudLog.info(TAG, "getBoolean, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "getBoolean error " + e.toString());
            return defaultValue;
        }
    }

    @Override
    public synchronized float getFloat(String key, float defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return defaultValue;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putFloat("bundle_key_sp_defaultvalue", defaultValue);

        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "getfloat", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "getFloat result is null, key:" + key);
                return defaultValue;
            }
            // A reply missing the value yields 0.0f, not defaultValue, because Bundle.getFloat's
            // one-argument form falls back to zero.
            float value = result.getFloat("bundle_key_spvalue");
            CloudLog.info(TAG, "getFloat, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "getFloat error " + e.toString());
            return defaultValue;
        }
    }

    @Override
    public synchronized int getInt(String key, int defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return defaultValue;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putInt("bundle_key_sp_defaultvalue", defaultValue);

        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "getint", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "getInt result is null, key:" + key);
                return defaultValue;
            }
            // Here the default is also the local fallback, so a reply missing the value returns
            // defaultValue.
            int value = result.getInt("bundle_key_spvalue", defaultValue);
            CloudLog.info(TAG, "getInt, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "getInt error " + e.toString());
            return defaultValue;
        }
    }

    @Override
    public synchronized long getLong(String key, long defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return defaultValue;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putLong("bundle_key_sp_defaultvalue", defaultValue);

        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "getlong", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "getLong result is null, key:" + key);
                return defaultValue;
            }
            // As with getInt, a reply missing the value falls back to defaultValue.
            long value = result.getLong("bundle_key_spvalue", defaultValue);
            CloudLog.info(TAG, "getLong, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "getLong error " + e.toString());
            return defaultValue;
        }
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return defaultValue;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putString("bundle_key_sp_defaultvalue", defaultValue);

        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "getstring", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "getString result is null, key:" + key);
                return defaultValue;
            }
            // A reply missing the value returns null, not defaultValue. Only a null reply bundle
            // or an exception returns the default.
            String value = result.getString("bundle_key_spvalue");
            CloudLog.info(TAG, "getString, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "getString error " + e.toString());
            return defaultValue;
        }
    }

    @Override
    public synchronized boolean putBoolean(String key, boolean value) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);
        bundle.putBoolean("bundle_key_spvalue", value);
        CloudLog.info(TAG, "setBoolean, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value + ", ");
        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            contentResolver.call(uri, "setboolean", null, bundle);
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "setBoolean error " + e.toString());
            return false;
        }
    }

    @Override
    public synchronized boolean remove(String key) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spfilename", fileName);
        bundle.putString("bundle_key_spkey", key);

        try {
            Uri uri = CloudAppKVProvider.getCallUri(context);
            Bundle result = contentResolver.call(uri, "remove", null, bundle);
            if (result == null) {
                CloudLog.error(TAG, "remove result is null, key:" + key);
                return false;
            }
            boolean value = result.getBoolean("bundle_key_spvalue", false);
            CloudLog.info(TAG, "remove, PId: " + android.os.Process.myPid() + ", key: " + key + ", value: " + value);
            return value;
        } catch (Exception e) {
            CloudLog.error(TAG, "remove error " + e.toString());
            return false;
        }
    }

}
