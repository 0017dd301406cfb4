package com.cloud.base.commonsdk.baseutils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner (activity, fragment) weakly: a pending message does
 * not keep the owner alive, and messages that arrive after the owner is gone are dropped.
 * Subclasses handle messages in handleMessage(msg, owner), onMessage or handleFragmentMessage.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        T owner = ownerRef.get();
        if (owner != null) {
            handleMessage(msg, owner);
        }
    }

    protected void handleMessage(Message msg, @NonNull T owner) {
        onMessage(msg, owner);
    }

    protected void onMessage(Message msg, @NonNull T owner) {
        handleFragmentMessage(msg, owner);
    }

    protected void handleFragmentMessage(Message msg, @NonNull T owner) {
    }
}
