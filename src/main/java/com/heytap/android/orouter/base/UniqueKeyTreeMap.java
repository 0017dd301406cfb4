/*
 * Sorted map that throws instead of silently replacing a value when put is called again with a key
 * already present.
 */
package com.heytap.android.orouter.base;

import java.util.TreeMap;

public class UniqueKeyTreeMap <K, V> extends TreeMap<K, V> {
    private String tipText;

    public UniqueKeyTreeMap(String tipText) {
        this.tipText = tipText;
    }

    @Override
    public V put(K key, V value) {
        // tipText is used as a format pattern with the key, so "dup %s" with key "a" gives "dup
        // a".
        if (containsKey(key)) {
            throw new RuntimeException(String.format(tipText, key));
        }
        return super.put(key, value);
    }
}
