/*
 * Keeps lists of result callbacks by key: register adds a callback under the lock, and post takes
 * the key's whole list out under the lock, then calls each callback outside it.
 */
package com.oplus.accountsdk.service.common.util;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.common.util.AcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands a login result to the callbacks waiting under its key. Each callback is called once and
 * then dropped.
 */
public final class LoginEventBus {
    private static final LoginEventBus INSTANCE = new LoginEventBus();
    /**
     * Guarded by this; a key is present only while at least one callback waits on it.
     */
    private final Map<String, List<ResultCallback<?>>> waiting = new HashMap<>();

    private LoginEventBus() {
    }

    public static LoginEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(String key, ResultCallback<T> callback, String traceId) {
        List<ResultCallback<?>> callbacks = waiting.get(key);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            waiting.put(key, callbacks);
        }
        callbacks.add(callback);
        AcLogUtil.i("LoginEventBus", "register " + key + " waiting=" + callbacks.size(), traceId);
    }

    @SuppressWarnings("unchecked")
    public <T> void post(String key, T result) {
        List<ResultCallback<?>> callbacks;
        synchronized (this) {
            // The list is removed before any call, so a callback that registers the same key again
            // waits for the next post. Calling with no lock held lets callbacks use the bus.
            callbacks = waiting.remove(key);
        }
        if (callbacks == null) {
            AcLogUtil.i("LoginEventBus", "post " + key + ": nobody waiting");
            return;
        }
        for (ResultCallback<?> callback : callbacks) {
            ((ResultCallback<T>) callback).call(result);
        }
    }
}
