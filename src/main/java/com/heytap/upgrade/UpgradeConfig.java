/*
 * Holds SDK-wide upgrade settings set through chained setters, each returning the same instance.
 * create() starts with debug off, the normal server type, and no storage directory or listener.
 * The storage directory is resolved lazily on first read.
 */
package com.heytap.upgrade;

import com.heytap.upgrade.enums.ServerType;

import java.io.File;

import upgrade.UpgradeApi;
import com.heytap.cloud.commonbase.utils.AppUtils;
import utils.StorageUtils;

/**
 * def: sdk使用时，一些统一配置可以从这里修改
 */
public class UpgradeConfig {
    private boolean debug;
    private File storageDir;
    private UpgradeApi listener;
    private ServerType serverType;

    public static UpgradeConfig create() {
        return new UpgradeConfig()
                .setDebug(false)
                .setServerType(ServerType.SERVER_NORMAL)
                .setStorageDir(null)
                .setListener(null);
    }

    /**
     * Private, so instances come only from create(), which applies the defaults.
     */
    private UpgradeConfig() {
    }

    public File getStorageDir() {
        // Resolution order is an explicit directory, then StorageUtils with the app context when
        // one exists, then a fixed external-storage path. The result is stored, so later calls
        // reuse it even if a context appears afterwards.
        if (this.storageDir == null && AppUtils.getContext() != null) {
            this.storageDir = StorageUtils.getStorageDir(AppUtils.getContext());
        }

        if (this.storageDir == null) {
            this.storageDir = new File("/storage/emulated/0/Android/data");
        }

        return this.storageDir;
    }

    public UpgradeApi getListener() {
        return this.listener;
    }

    public ServerType getServerType() {
        return this.serverType;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public UpgradeConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpgradeConfig setStorageDir(File storageDir) {
        this.storageDir = storageDir;
        return this;
    }

    public UpgradeConfig setListener(UpgradeApi listener) {
        this.listener = listener;
        return this;
    }

    public UpgradeConfig setServerType(ServerType serverType) {
        this.serverType = serverType;
        return this;
    }
}
