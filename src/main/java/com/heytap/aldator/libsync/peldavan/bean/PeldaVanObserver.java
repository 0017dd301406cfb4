package com.heytap.aldator.libsync.peldavan.bean;

import android.database.ContentObserver;
import android.os.Handler;

/** Watches one switch setting of the cloud kit; subclasses read the new state on each change. */
public abstract class PeldaVanObserver extends ContentObserver {

    public PeldaVanObserver(Handler handler) {
        super(handler);
    }
}
