package kv.store;

import android.content.Context;

import java.util.HashSet;

/** A named key-value file. migrateAll registers a change listener for a key, migrateValue removes it. */
public interface KvStore {
    /** Hears that a key of a file changed. */
    interface Migrator {
        void onValueChanged(Context context, String fileName, String key);
    }

    boolean getBoolean(String key, boolean defaultValue);

    boolean putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    boolean putInt(String key, int value);

    float getFloat(String key, float defaultValue);

    boolean putFloat(String key, float value);

    long getLong(String key, long defaultValue);

    boolean putLong(String key, long value);

    String getString(String key, String defaultValue);

    boolean putString(String key, String value);

    HashSet<String> getStringSet(String key, HashSet<String> defaultValue);

    boolean putStringSet(String key, HashSet<String> value);

    boolean migrateAll(String key, Migrator migrator);

    boolean migrateValue(String key, Migrator migrator);

    boolean remove(String key);

    boolean clearAll();

    boolean contains(String key);
}
