package com.nearme.dalnetia.manager.common;

import android.content.Context;
import android.os.Build;

import app.context.GlobalContext;

/**
 * The cloud disk's process-wide state: the application context its managers read, and whether files are
 * reached through content URIs (scoped storage) instead of paths.
 */
public final class DalneTiaManager {

    private static final DalneTiaManager INSTANCE = new DalneTiaManager();

    private volatile Context mContext;

    private DalneTiaManager() {
    }

    public static DalneTiaManager getInstance() {
        return INSTANCE;
    }

    /** (Re)binds the disk to the application context, as on start and after the account changes. */
    public void init() {
        Context ctx = GlobalContext.getContext();
        mContext = ctx == null ? null : ctx.getApplicationContext();
    }

    public Context getContext() {
        if (mContext == null) {
            init();
        }
        return mContext;
    }

    /** Scoped storage (Android 10 and later): local files are read through their content URIs. */
    public static boolean isSandboxMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
