/*
 * Tracks which views are bound to which keys, and pushes value changes for a key to those views.
 * bindings maps each key to integer-keyed weak references, so views can be collected without
 * unregistering. notifyChanged posts the work to the UI thread. Under the lock, notifyBound drops
 * collected views, calls a view's callback only if that view's key tag still equals the key, and
 * when no views are left it removes the key and calls onUnbind. Subclasses supply the two view-tag
 * ids and the unbind hook.
 */
package view.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bindcallback.BindingCallback;

import viewtag.ViewTagUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.thread.AppExecutors;
import market.log.ZendaLioLogger;
import bindlistener.BindingListener;

public abstract class BindingRegistry<V extends View, K, T> {

    /**
     * Used as the log tag, for example a tag of "list" gives "bind_view_list".
     */
    private final String tagKey;

    /**
     * store the binding relationship.
     * key, the identification.
     *
     * map value, weak references of the bound views.
     */
    private final Map<K, Map<Integer, WeakReference<Object>>> bindings = new ConcurrentHashMap<>();
    /**
     * Serializes notification passes so that two updates cannot prune or iterate the same key's
     * views at once.
     */
    private final Object lock = new Object();

    private final BindingListener listener = new BindingListenerAdapter(this);

    private boolean debug;

    public BindingRegistry(@NonNull String tag) {
        this.tagKey = "bind_view_" + tag;
    }

    /**
     * Id of the view tag that holds the key the view currently displays; it is compared against
     * the notified key to skip views rebound to something else.
     */
    protected abstract int getViewTagKey();

    /**
     * Id of the view tag that holds the view's BindingCallback.
     */
    protected abstract int getBindingTagKey();

    /**
     * Called once a key has lost all of its live views during a notification, after its entry has
     * been removed.
     */
    protected abstract void onUnbind(@NonNull K aK);

    private void dispatchChange(final Object key, final Object value) {
        // The unchecked casts assume that callers pass a K and a T, as notifyChanged does.
        notifyBound((K) key, (T) value);
    }

    /**
     * notify the views bound to the key of a change.
     *
     * @param key message identification.
     */
    private void notifyBound(@NonNull K key, @Nullable T aT) {
        synchronized (lock) {
            Map<Integer, WeakReference<Object>> map = bindings.get(key);
            if (map != null && map.size() > 0) {
                Iterator<Map.Entry<Integer, WeakReference<Object>>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, WeakReference<Object>> entry = iterator.next();
                    WeakReference<Object> weakReference = entry.getValue();
                    // discard views that have already been collected.
                    View child = weakReference == null ? null : (View) weakReference.get();
                    if (child == null) {
                        // Removal goes through the iterator so that the map can be pruned while it
                        // is traversed.
                        iterator.remove();
                        if (debug) {
                            ZendaLioLogger.logInfo(tagKey, "unbind: from onChange: " + entry.getKey() + "_"
                                    + key + "_" + (weakReference == null ? null : weakReference.hashCode()));
                        }
                    } else {
                        BindingCallback<V,K,T> callback = (BindingCallback<V,K,T>) ViewTagUtil.getTag(child, getBindingTagKey());
                        // 校验跟当前 view 绑定的数据 id 与当前遍历的 id 是否相等
                        if (callback != null && key.equals(ViewTagUtil.getTag(child, getViewTagKey()))) {
                            callback.onChange(child, key, aT);
                        }
                    }
                }
                // Example: a key with two entries, both of whose views have been collected, ends
                // with an empty map, so the key is dropped and onUnbind runs once; if one view
                // survives, the key stays.
                if (map.isEmpty()) {
                    bindings.remove(key);
                    onUnbind(key);
                }
            }
        }
    }

    protected void notifyChanged(@NonNull K key, @Nullable T aT) {
        // Callbacks touch views, so dispatch always hops to the UI thread whatever thread reports
        // the change.
        AppExecutors.runOnUiThread(() -> dispatchChange(key, aT));
    }
}
