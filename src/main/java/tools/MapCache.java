package tools;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Info maps kept by level (device 0, session 20, user 30, network 80, custom 95). Asking for a
 * level gives every map at or below it merged, lower levels first; null when none is kept.
 */
public class MapCache<T> {
    private final TreeMap<Integer, Map<String, T>> levels = new TreeMap<>();

    public synchronized void put(int level, Map<String, T> map) {
        if (map == null) {
            levels.remove(level);
        } else {
            levels.put(level, map);
        }
    }

    public synchronized Map<String, T> get(int level) {
        Map<Integer, Map<String, T>> upTo = levels.headMap(level, true);
        if (upTo.isEmpty()) {
            return null;
        }
        Map<String, T> merged = new LinkedHashMap<>();
        for (Map<String, T> map : upTo.values()) {
            merged.putAll(map);
        }
        return merged;
    }

    public synchronized void clear() {
        levels.clear();
    }
}
