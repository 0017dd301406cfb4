/*
 * Describes a download task: an id, the UpgradeInfo to fetch, a DownloadListener and a timestamp.
 * It is built through create() and chained setters.
 */
package com.heytap.upgrade;

import com.heytap.upgrade.model.UpgradeInfo;

public class UpgradeTask {
    private String taskId;
    private DownloadListener listener;
    private UpgradeInfo upgradeInfo;
    private long timestamp;

    public static UpgradeTask create(String taskId, UpgradeInfo upgradeInfo, DownloadListener listener) {
        return new UpgradeTask()
                .setTaskId(taskId)
                .setUpgradeInfo(upgradeInfo)
                .setListener(listener);
    }

    private UpgradeTask() {
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * Besides storing the listener, this passes it to UpgradeSDK.instance.addDownloadListener.
     * That happens on every call, including the null listener passed by create().
     */
    public UpgradeTask setListener(DownloadListener listener) {
        this.listener = listener;
        UpgradeSDK.instance.addDownloadListener(listener);
        return this;
    }

    public UpgradeTask setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public UpgradeTask setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        return this;
    }
}
