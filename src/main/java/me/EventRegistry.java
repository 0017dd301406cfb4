/*
 * Process-wide singleton that keeps the set of sync state listeners that callers add and remove.
 */
package me;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Holds the listeners of the shared-album sync and hands each sync state to them. */
public final class EventRegistry {
    private static volatile EventRegistry instance;
    /**
     * A listener added twice is kept once, and removing an absent one does nothing.
     */
    private final Set<SyncStateListener> listeners = new CopyOnWriteArraySet<>();

    private EventRegistry() {
    }

    /**
     * Lazy double-checked creation; the context argument is not used.
     */
    public static EventRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (EventRegistry.class) {
                if (instance == null) {
                    instance = new EventRegistry();
                }
            }
        }
        return instance;
    }

    public void register(SyncStateListener listener) {
        listeners.add(listener);
    }

    public void unregister(SyncStateListener listener) {
        listeners.remove(listener);
    }
}
