package storage;

import java.util.Map;

/** Records by key, kept on disk: load reads them all in. */
public interface MarketServerClient<K, V> {
    Map<K, V> load();

    V get(K key);

    void insert(K key, V value);

    void update(K key, V value);

    void remove(K key);
}
