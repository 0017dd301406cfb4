/*
 * Forwards events of whatever Lifecycle this observer is added to: ON_STOP calls the callback's
 * onAppBackground and ON_START calls its onAppForeground. Nothing happens until it is registered
 * with a Lifecycle.
 */
package com.heytap.cloud.commonbase.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import callback.LifecycleCallback;

/**
 * Class observer to monitor application state
 */

public class CloudLifecycleObserver implements LifecycleObserver {

    /**
     * Set once in the constructor and called on every event without a null check, so a null
     * callback fails on the first event.
     */
    private final LifecycleCallback callback;

    public CloudLifecycleObserver(LifecycleCallback callback) {
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        callback.onAppBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        callback.onAppForeground();
    }

}
