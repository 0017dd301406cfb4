/*
 * Groups objects of one type into four named buckets, "add", "delete", "syncdelete" and "update",
 * each a map from string key to object held inside mData. The public methods read and write one
 * slot per bucket under a fixed default key, so through them each bucket holds at most one object
 * and a later put replaces the earlier one. The put methods create buckets lazily, and reads
 * return null when a bucket or slot is missing.
 */
package com.cloud.base.commonsdk.syncmanager.agent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SyncData<T> {
    private static final String DEFAULT_KEY = "the_default";

    /**
     * The outer key is the bucket name and the inner key is the slot. The put methods create every
     * inner map as a HashMap, which is what the HashMap casts below rely on.
     */
    Map<String, Map<String, T>> mData = new HashMap<String, Map<String, T>>();

    /**
     * Looks up the bucket twice. A missing bucket yields null; otherwise it returns the slot's
     * value, which is also null if that key is absent.
     */
    private T getAddData(String key) {
        if (mData.get("add") != null)
            return mData.get("add").get(key);
        else
            return null;
    }

    /**
     * Returns the live key set of the add bucket rather than a copy, or null if nothing was ever
     * added.
     */
    private Set<String> getAddKeySet() {
        HashMap<String, T> addData = (HashMap<String, T>) mData.get("add");
        if (addData != null)
            return addData.keySet();
        else
            return null;
    }

    private Set<String> getDelKeySet() {
        HashMap<String, T> delData = (HashMap<String, T>) mData.get("delete");
        if (delData != null)
            return delData.keySet();
        else
            return null;
    }

    private T getDeletedData(String key) {
        if (mData.get("delete") != null)
            return mData.get("delete").get(key);
        else
            return null;
    }

    private T getSyncDeletedData(String key) {
        if (mData.get("syncdelete") != null)
            return mData.get("syncdelete").get(key);
        else
            return null;
    }

    private T getUpdateData(String key) {
        if (mData.get("update") != null)
            return mData.get("update").get(key);
        else
            return null;
    }

    private Set<String> getUpdateKeySet() {
        HashMap<String, T> updateData = (HashMap<String, T>) mData.get("update");
        if (updateData != null)
            return updateData.keySet();
        else
            return null;
    }

    /**
     * Fetches the add bucket or makes a new one, stores the object under userId, then puts the
     * bucket back. That last put is what attaches a newly made bucket; for an existing bucket it
     * only replaces the bucket with itself.
     */
    private void putAddData(String userId, T obect) {
        HashMap<String, T> addData = (HashMap<String, T>) mData.get("add");
        if (addData == null)
            addData = new HashMap<String, T>();
        addData.put(userId, obect);
        mData.put("add", addData);
    }

    private void putDeletedData(String userId, T obect) {
        HashMap<String, T> deleteData = (HashMap<String, T>) mData.get("delete");
        if (deleteData == null)
            deleteData = new HashMap<String, T>();
        deleteData.put(userId, obect);
        mData.put("delete", deleteData);
    }

    /**
     * Uses the same get-or-create pattern as putDeletedData, but on the separate "syncdelete"
     * bucket, so these entries never mix with ordinary deletes.
     */
    private void putSyncDeletedData(String userId, T obect) {
        HashMap<String, T> deleteData = (HashMap<String, T>) mData.get("syncdelete");
        if (deleteData == null)
            deleteData = new HashMap<String, T>();
        deleteData.put(userId, obect);
        mData.put("syncdelete", deleteData);
    }

    private void putUpdateData(String userId, T obect) {
        HashMap<String, T> updateData = (HashMap<String, T>) mData.get("update");
        if (updateData == null)
            updateData = new HashMap<String, T>();
        updateData.put(userId, obect);
        mData.put("update", updateData);
    }

    /**
     * Returns the object stored by putAddData(T), or null if none was stored.
     */
    public T getAddData() {
        return getAddData(DEFAULT_KEY);
    }

    public T getDeletedData() {
        return getDeletedData(DEFAULT_KEY);
    }

    public T getSyncDeletedData() {
        return getSyncDeletedData(DEFAULT_KEY);
    }

    public T getUpdateData() {
        return getUpdateData(DEFAULT_KEY);
    }

    /**
     * Example: putAddData(a) followed by putAddData(b) leaves only b in the add bucket, because
     * both calls use DEFAULT_KEY.
     */
    public void putAddData(T object) {
        putAddData(DEFAULT_KEY, object);
    }

    public void putDeletedData(T obect) {
        putDeletedData(DEFAULT_KEY, obect);
    }

    public void putSyncDeletedData(T obect) {
        putSyncDeletedData(DEFAULT_KEY, obect);
    }

    public void putUpdateData(T object) {
        putUpdateData(DEFAULT_KEY, object);
    }
}
