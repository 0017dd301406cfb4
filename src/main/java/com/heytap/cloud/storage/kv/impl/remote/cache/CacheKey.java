/*
 * Identifies a cache entry by a name paired with a CacheType, so one name read as two types fills
 * two entries. equals and hashCode both use exactly these two fields, which keeps equal keys on
 * equal hashes in hash maps.
 */
package com.heytap.cloud.storage.kv.impl.remote.cache;

import java.util.Objects;

/** A cached entry's key: the value's name and the type it was read as. */
public class CacheKey {
    private final String name;
    private final CacheType type;

    public CacheKey(String name, CacheType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public CacheType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheKey)) return false;
        CacheKey other = (CacheKey) o;
        // A null name matches only a null name; the type is compared by reference.
        return Objects.equals(name, other.name) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        return "key:" + name + ", type:" + type;
    }
}
