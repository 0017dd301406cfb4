package keyvalue;

import java.util.Map;

/**
 * Values by key, kept in memory and on disk; memoryStore() is the memory side alone (a value put there is
 * not written to disk).
 */
public interface KeyValueStore<K, V> {
    V get(K key);

    void put(K key, V value);

    void remove(K key);

    Map<K, V> getAll();

    Map<K, V> memoryStore();
}
