/*
 * Implements KvStore over one named SharedPreferences file, read and written only while the device
 * user is unlocked. While the user is locked, every get returns the caller's default and every
 * put, remove and clear returns false. Otherwise writes go through apply. A migrator can watch
 * keys: migrateAll adds a key and registers one change listener per migrator, onPrefChanged passes
 * only watched keys on to it, and migrateValue drops the migrator's listener and all its keys. The
 * two maps are touched only under the instance lock.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kv.store.KvStore;
import kv.store.KvStore.Migrator;

public class PrefsStore implements KvStore {

    final private Context context;
    final private String prefName;
    /**
     * Holds the registered listener for each migrator. SharedPreferences keeps its listeners only
     * weakly, so this strong reference keeps each one alive, and migrateValue needs the same
     * instance to unregister it.
     */
    private final Map<Migrator, SharedPreferences.OnSharedPreferenceChangeListener> listeners = new HashMap<>();
    /**
     * The keys each migrator watches, without duplicates, in the order they were added.
     */
    private final Map<Migrator, List<String>> watchedKeys = new HashMap<>();

    public PrefsStore(final Context context, final String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    /**
     * Returns null while the user is locked, and each caller turns that into its default or false.
     */
    private SharedPreferences getPrefs(final Context context) {
        if (!isUserUnlocked(context)) return null;
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private boolean isUserUnlocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        // If there is no UserManager service, the storage is treated as unlocked.
        return (userManager != null) ? userManager.isUserUnlocked() : true;
    }

    private synchronized void onPrefChanged(Migrator m, SharedPreferences prefs, String key) {
        // Ignores keys the migrator does not watch, including the null key that newer Android
        // versions send when the file is cleared. It is synchronized so this check cannot race
        // with migrateAll or migrateValue changing the maps.
        if (watchedKeys.get(m) == null || !watchedKeys.get(m).contains(key)) return;
        m.onValueChanged(context, prefName, key);
    }

    @Override
    public synchronized boolean getBoolean(final String key, final boolean defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public synchronized boolean putBoolean(final String key, final boolean value) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background, so true means the change is in memory, not that
        // it is saved yet.
        editor.apply();
        return true;
    }

    @Override
    public synchronized int getInt(final String key, final int defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public synchronized boolean putInt(final String key, final int value) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
        return true;
    }

    @Override
    public synchronized float getFloat(final String key, final float defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getFloat(key, defaultValue);
    }

    @Override
    public synchronized boolean putFloat(final String key, final float value) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
        return true;
    }

    @Override
    public synchronized long getLong(final String key, final long defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public synchronized boolean putLong(final String key, final long value) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
        return true;
    }

    @Nullable
    @Override
    public synchronized String getString(final String key, @Nullable final String defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getString(key, defaultValue);
    }

    @Override
    public synchronized boolean putString(final String key, @Nullable final String value) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    @Nullable
    @Override
    public HashSet<String> getStringSet(final String key, @Nullable final HashSet<String> defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return (HashSet<String>) prefs.getStringSet(key, defaultValue);
    }

    @Override
    public boolean putStringSet(final String key, @Nullable final HashSet<String> value) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
        return true;
    }

    @Override
    public synchronized boolean migrateAll(final String key, final Migrator m) {
        if (m == null) return false;
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        // The first key for a migrator creates its list, and a key already in the list is not
        // added again.
        List<String> keys = watchedKeys.get(m);
        if (keys == null) {
            keys = new ArrayList<>();
            watchedKeys.put(m, keys);
        }
        if (!keys.contains(key)) keys.add(key);
        // One listener is registered per migrator however many keys it watches, so a single change
        // reaches the migrator at most once.
        if (!listeners.containsKey(m)) {
            SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs1, key1) -> onPrefChanged(m, prefs1, key1);
            prefs.registerOnSharedPreferenceChangeListener(listener);
            listeners.put(m, listener);
        }
        return true;
    }

    @Override
    public synchronized boolean migrateValue(final String key, final Migrator m) {
        if (m == null) return false;
        final SharedPreferences prefs = getPrefs(context);
        // The key argument is not used, so the migrator stops hearing every key it watched. While
        // the user is locked nothing is removed, yet true is still returned.
        if (prefs != null && listeners.containsKey(m)) {
            prefs.unregisterOnSharedPreferenceChangeListener(listeners.get(m));
            listeners.remove(m);
            watchedKeys.remove(m);
        }
        return true;
    }

    @Override
    public synchronized boolean remove(final String key) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
        return true;
    }

    @Override
    public synchronized boolean clearAll() {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        final SharedPreferences.Editor editor = prefs.edit();
        // clear removes every key in this file, not just the keys of one caller.
        editor.clear();
        editor.apply();
        return true;
    }

    @Override
    public synchronized boolean contains(final String key) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        return prefs.contains(key);
    }

}
