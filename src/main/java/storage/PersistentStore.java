/*
 * Implements the keyed record interface over one DbKeyValueStore table, turning each value into
 * text and back with the given Serializer through a ValueConverter adapter. insert and update both
 * call put, so insert on an existing key replaces it, and update on a missing key creates it.
 */
package storage;

import android.content.Context;

import java.util.Map;

import downloadcore.DbKeyValueStore;
import keyvalue.ValueConverter;

/** Records by key in one SQLite table, through the download client's key-value store. */
public class PersistentStore<V> implements MarketServerClient<String, V> {
    private final DbKeyValueStore<V> store;

    public PersistentStore(Context context, String dbName, String table, Serializer<V> serializer) {
        // The converter only forwards to the serializer, so the stored text format is whatever the
        // serializer writes.
        this.store = new DbKeyValueStore<>(context, dbName, table, new ValueConverter<V>() {
            @Override
            public String encode(V obj) {
                return serializer.serialize(obj);
            }

            @Override
            public V decode(String source) {
                return serializer.deserialize(source);
            }
        });
    }

    @Override
    public Map<String, V> load() {
        return store.getAll();
    }

    @Override
    public V get(String key) {
        return store.get(key);
    }

    @Override
    public void insert(String key, V value) {
        store.put(key, value);
    }

    @Override
    public void update(String key, V value) {
        store.put(key, value);
    }

    @Override
    public void remove(String key) {
        store.remove(key);
    }
}
