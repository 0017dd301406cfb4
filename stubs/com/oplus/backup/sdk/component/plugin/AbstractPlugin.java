// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): what backup and restore plugins share.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.brengine.common.BREngineConfig;

import java.io.FileDescriptor;

public abstract class AbstractPlugin {
    private Context context;
    private BRPluginHandler pluginHandler;
    protected BREngineConfig bREngineConfig;

    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        this.context = context;
        this.pluginHandler = handler;
        this.bREngineConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    /** A file of the backup folder, opened by the backup app for reading and writing. */
    public FileDescriptor getFileDescriptor(String path) {
        return descriptor(pluginHandler.getFileDescriptor(path, null));
    }

    public FileDescriptor getFileDescriptor(String path, int mode) {
        return descriptor(pluginHandler.getFileDescriptor(path, mode));
    }

    private static FileDescriptor descriptor(ParcelFileDescriptor pfd) {
        return pfd != null ? pfd.getFileDescriptor() : null;
    }

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract Bundle onPreview(Bundle bundle);

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);
}
