package com.nearme.dalnetia.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands data from one screen or service to the next without a Parcel: the shared instance keeps values by key
 * (e.g. "upload_uri_batches"); an own instance holds one value.
 */
public class DataHolder<T> {

    private static final DataHolder<Object> INSTANCE = new DataHolder<>();

    private final ConcurrentHashMap<String, Object> byKey = new ConcurrentHashMap<>();
    private T data;

    public static DataHolder<Object> getInstance() {
        return INSTANCE;
    }

    public void setData(String key, Object value) {
        if (value == null) {
            byKey.remove(key);
        } else {
            byKey.put(key, value);
        }
    }

    public Object getData(String key) {
        return byKey.get(key);
    }

    public T getData() {
        return data;
    }

    public void setData(T value) {
        data = value;
    }
}
