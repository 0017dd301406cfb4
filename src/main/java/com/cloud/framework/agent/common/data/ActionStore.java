/*
 * Keeps one item per action ("add", "delete", "syncdelete", "update") in a two-level map: the
 * outer key is the action and the inner key is an item id. Each public getter and setter goes
 * through a private helper with the fixed id "the_default", so each action holds at most one item
 * through the public API. Setters create an action's inner map on first use. Getters report a
 * missing action and a missing id alike as null.
 */
package com.cloud.framework.agent.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds items per action type ("add", "delete", "syncdelete", "update"), keyed by id.
 */
public class ActionStore<T> {

    /**
     * Inner maps exist only after a first put for that action, which is why every getter checks
     * the outer lookup for null. The field is package-private, so code in the same package can
     * read or replace it directly.
     */
    Map<String, Map<String, T>> store = new HashMap<>();

    /**
     * Returns null both when nothing was ever stored for the action and when the id is absent from
     * its map.
     */
    private T getAddedById(String id) {
        if (store.get("add") != null) {
            return store.get("add").get(id);
        }
        return null;
    }

    private T getDeletedById(String id) {
        if (store.get("delete") != null) {
            return store.get("delete").get(id);
        }
        return null;
    }

    private T getSyncDeletedById(String id) {
        if (store.get("syncdelete") != null) {
            return store.get("syncdelete").get(id);
        }
        return null;
    }


    private T getUpdatedById(String id) {
        if (store.get("update") != null) {
            return store.get("update").get(id);
        }
        return null;
    }

    private void putAddedById(String id, T packet) {
        // The cast relies on the inner map being a HashMap, as the ones created below are. Putting
        // the same map back under its key again has no effect once it already exists.
        HashMap<String, T> map = (HashMap<String, T>) store.get("add");
        if (map == null) {
            map = new HashMap<>();
        }
        // A second put with the same id replaces the earlier item.
        map.put(id, packet);
        store.put("add", map);
    }

    private void putDeletedById(String id, T packet) {
        HashMap<String, T> map = (HashMap<String, T>) store.get("delete");
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(id, packet);
        store.put("delete", map);
    }

    private void putSyncDeletedById(String id, T packet) {
        HashMap<String, T> map = (HashMap<String, T>) store.get("syncdelete");
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(id, packet);
        store.put("syncdelete", map);
    }
    private void putUpdatedById(String id, T packet) {
        HashMap<String, T> map = (HashMap<String, T>) store.get("update");
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(id, packet);
        store.put("update", map);
    }

    /**
     * Every public accessor uses the same fixed id. For example, setAdded(a) followed by
     * setAdded(b) makes getAdded() return b. Storing null reads back the same as never storing
     * anything.
     */
    public T getAdded() {
        return getAddedById("the_default");
    }

    public void setAdded(T packet) {
        putAddedById("the_default", packet);
    }

    public T getDeleted() {
        return getDeletedById("the_default");
    }

    public void setDeleted(T packet) {
        putDeletedById("the_default", packet);
    }

    public T getSyncDeleted() {
        return getSyncDeletedById("the_default");
    }

    public void setSyncDeleted(T packet) {
        putSyncDeletedById("the_default", packet);
    }

    public T getUpdated() {
        return getUpdatedById("the_default");
    }

    public void setUpdated(T packet) {
        putUpdatedById("the_default", packet);
    }


}
