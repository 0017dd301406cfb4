/*
 * Handler that holds its target through a weak reference and passes each message to
 * handleRefMessage only while the target is still alive. Subclasses override that method. Messages
 * that arrive after the target has been collected are logged and dropped.
 */
package com.heytap.cloud.homepage.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import utils.CloudLog;

public class WeakRefHandler<T> extends Handler {
    protected WeakReference<T> ref;

    public WeakRefHandler(T ref) {
        this.ref = new WeakReference<>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        T theObject = ref.get();
        if (theObject == null) {
            CloudLog.warn("StaticHandler", "ref.get is null.");
            return;
        }
        handleRefMessage(msg, theObject);
        super.handleMessage(msg);
    }

    protected void handleRefMessage(Message msg, T theObject) {

    }
}
