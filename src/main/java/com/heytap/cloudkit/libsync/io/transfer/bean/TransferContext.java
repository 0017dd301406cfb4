/*
 * Holds one transfer's Android context and its stop state, and passes a stop on to listeners. stop
 * records the type and limit code and sets the flag under the object's lock, so only the first
 * call has any effect. The fields are volatile, so worker threads that poll isStop or read the
 * codes see the values without locking.
 */
package com.heytap.cloudkit.libsync.io.transfer.bean;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State shared by the parts of one transfer: the context, and whether (and how) it was stopped.
 * A stop is told once to every registered listener.
 */
public class TransferContext {

    private final Context context;
    private final List<CloudIStopListener> stopListeners = new CopyOnWriteArrayList<>();
    /**
     * stopType and limitErrorCode are written before stop is set, so a reader that sees stop as
     * true also sees their values.
     */
    private volatile boolean stop;
    private volatile int stopType;
    private volatile int limitErrorCode;

    public TransferContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addCloudIStopListener(CloudIStopListener listener) {
        stopListeners.add(listener);
    }

    public void stop(int stopType, int limitErrorCode) {
        synchronized (this) {
            if (stop) {
                return;
            }
            this.stopType = stopType;
            this.limitErrorCode = limitErrorCode;
            stop = true;
        }
        // Listeners run after the lock is released, on the thread that called stop; a listener
        // added after the stop is never told.
        for (CloudIStopListener listener : stopListeners) {
            listener.onStop(stopType, limitErrorCode);
        }
    }

    public boolean isStop() {
        return stop;
    }

    public int getStopType() {
        return stopType;
    }

    public int getLimitErrorCode() {
        return limitErrorCode;
    }
}
