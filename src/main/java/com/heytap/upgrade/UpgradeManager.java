/*
 * Process-wide singleton holding the application context, the current process name, and default
 * upgrade config, request, task and request info objects.
 */
package com.heytap.upgrade;

import android.content.Context;

import com.heytap.upgrade.model.UpgradeInfo;

import java.util.HashMap;

import com.heytap.cloud.commonbase.utils.AppUtils;

/**
 * 升级管理类
 */
public class UpgradeManager {

    private static volatile UpgradeManager instance;
    private Context context;
    private HashMap<String, UpgradeInfo> upgradeInfoMap;
    private UpgradeConfig config;
    private UpgradeRequest request;
    private UpgradeTask task;
    private DownloadListener downloadListener;
    private UpgradeRequest.RequestInfo requestInfo;
    private String processName;
    private int state = 1;


    /**
     * Double-checked locking on the volatile field creates one instance. The context from the
     * first call is used, and later arguments are ignored.
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager(context);
                }
            }
        }
        return instance;
    }

    private UpgradeManager(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        this.context = context.getApplicationContext();
        upgradeInfoMap = new HashMap<>();
        processName = AppUtils.getProcessName(this.context);
        config = UpgradeConfig.create();
        request = UpgradeRequest.create(null, null, null);
        // Building the default task also passes a null listener to
        // UpgradeSDK.instance.addDownloadListener through setListener.
        task = UpgradeTask.create(null, null, null);
        requestInfo = new UpgradeRequest.RequestInfo();
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }
}
