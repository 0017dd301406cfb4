/*
 * A lazily created singleton keeps the atlases by id in insertion order, along with two listener
 * sets. Cache changes happen at once on the caller's thread, while every notification is posted to
 * the main looper, so callers return before listeners run. Atlas-level events reach both sets,
 * since an item callback is also an AtlasCallback. Item changes reach only the item set, and clear
 * sends nothing.
 */
package com.cloud.base.commonsdk.atlas;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.atlas.callback.AtlasItemCallback;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the shared atlases known on this device and tells the registered screens of each change,
 * on the main thread.
 */
public final class AtlasManager {

    public static final String ACTION_INVITE_ACCEPTED = "invite_accepted";
    public static final String ACTION_INVITE_REFUSED = "invite_refused";

    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile AtlasManager sInstance;

    /**
     * Copy-on-write sets let a posted task iterate while other threads register or unregister, and
     * adding the same callback twice keeps one entry.
     */
    private final Set<AtlasCallback> callbacks = new CopyOnWriteArraySet<>();
    private final Set<AtlasItemCallback> itemCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Keyed by atlas id; put returns the previous entry, which updateAtlas uses to tell a new
     * atlas from a change.
     */
    private final Map<String, AtlasRes> atlases = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AtlasManager() {
    }

    public static AtlasManager getInstance() {
        if (sInstance == null) {
            synchronized (AtlasManager.class) {
                if (sInstance == null) {
                    sInstance = new AtlasManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null is ignored, and a callback already present is not added again.
     */
    public void registerCallback(AtlasCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(AtlasCallback callback) {
        callbacks.remove(callback);
    }

    public void addCallback(AtlasCallback callback) {
        registerCallback(callback);
    }

    public void removeCallback(AtlasCallback callback) {
        unregisterCallback(callback);
    }

    public void registerItemCallback(AtlasItemCallback callback) {
        if (callback != null) {
            itemCallbacks.add(callback);
        }
    }

    public void unregisterItemCallback(AtlasItemCallback callback) {
        itemCallbacks.remove(callback);
    }

    public AtlasRes getAtlas(String atlasId) {
        return atlases.get(atlasId);
    }

    public void updateAtlas(@NonNull AtlasRes atlasRes) {
        AtlasRes old = atlases.put(atlasRes.getAtlasId(), atlasRes);
        // Needs an old, non-null name that differs from the new one. For example, "Trip" to "Trip
        // 2" counts as a rename, while an equal name or a first insert does not.
        boolean renamed = old != null && old.getAtlasName() != null
                && !old.getAtlasName().equals(atlasRes.getAtlasName());
        // Each listener gets, in order: onAtlasAdded (only on the first put of this id), then
        // onAtlasUpdated, then both rename calls when the new name is non-null.
        dispatchAtlas(cb -> {
            if (old == null) {
                cb.onAtlasAdded(atlasRes);
            }
            cb.onAtlasUpdated(atlasRes);
            if (renamed && atlasRes.getAtlasName() != null) {
                cb.onAtlasRenamed(atlasRes.getAtlasId(), atlasRes.getAtlasName());
                cb.onNameChanged(atlasRes.getAtlasId(), atlasRes.getAtlasName());
            }
        });
    }

    /** Forgets every atlas held here; the lists load them again. */
    public void clear() {
        atlases.clear();
    }

    public void removeAtlas(@NonNull String atlasId) {
        atlases.remove(atlasId);
        dispatchAtlas(cb -> {
            cb.onAtlasRemoved(atlasId);
            cb.onAtlasDeleted(atlasId);
        });
    }

    /**
     * A null item does nothing; otherwise it is sent as a one-item list through removeItems.
     */
    public void deleteItem(@NonNull String atlasId, QueryItemRes.Item item) {
        if (item == null) {
            return;
        }
        List<QueryItemRes.Item> items = new ArrayList<>();
        items.add(item);
        removeItems(atlasId, items);
    }

    public void removeItems(@NonNull String atlasId, @NonNull List<QueryItemRes.Item> items) {
        // Copied before posting, so later changes to the caller's list do not reach the listeners.
        List<QueryItemRes.Item> copy = new ArrayList<>(items);
        // Only item callbacks hear this, and the atlas map is left as it is.
        mainHandler.post(() -> {
            for (AtlasItemCallback cb : itemCallbacks) {
                cb.onItemsChanged(atlasId, copy);
            }
        });
    }

    /** The invite was taken up (or the server says it already was): the lists reload the atlas. */
    public void onInviteAccepted(@NonNull String atlasId, @NonNull String msgId) {
        // Listeners get only the action constant and the atlas id.
        dispatchAtlas(cb -> cb.onActionResult(ACTION_INVITE_ACCEPTED, atlasId));
    }

    public void onInviteRefused(@NonNull String atlasId, @NonNull String msgId) {
        dispatchAtlas(cb -> cb.onActionResult(ACTION_INVITE_REFUSED, atlasId));
    }

    /** Closes every open atlas screen. */
    public void notifyAtlasExit() {
        dispatchAtlas(AtlasCallback::onAtlasExit);
    }

    private interface Dispatch {
        void to(AtlasCallback callback);
    }

    private void dispatchAtlas(Dispatch dispatch) {
        mainHandler.post(() -> {
            // Built when the task runs, from both sets, so an object registered in both is called
            // once, with plain callbacks first.
            Set<AtlasCallback> all = new LinkedHashSet<>(callbacks);
            all.addAll(itemCallbacks);
            for (AtlasCallback cb : all) {
                dispatch.to(cb);
            }
        });
    }
}
