/*
 * Enumerates download and install states, each pairing an integer index with a display name, and
 * converts an index back to its constant through valueOf(int).
 */
package com.heytap.cloud.backuprestore.module.thirdapp.core.restore.util.download.entity;

/**
 * @说明: 下载状态信息
 */

public enum DownloadStatus {
    /**
     * 未初始化
     */
    UNINITIALIZED(-1, "UNINITIALIZED"),

    STARTED(0, "STARTED"),

    PREPARE(1, "PREPARE"),
    /**
     * 当前安装包暂停
     */
    PAUSED(2, "PAUSED"),

    FINISHED(3, "FINISHED"),

    /**
     * 安装中的状态
     */
    INSTALLING(4, "INSTALLING"),
    /**
     * 当安装完成后
     */
    INSTALLED(5, "INSTALLED"),
    /**
     * 当安装失败时
     */
    FAILED(6, "FAILED"),

    CANCEL(7, "CANCEL");

    private int index;//下标，方便调用
    private String name;//状态名展示

    DownloadStatus(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * The index is set in the constructor and runs from -1 for UNINITIALIZED up to 7 for CANCEL;
     * valueOf(int) reverses it.
     */
    public int index() {
        return index;
    }

    /**
     * Returns the stored display name, which for every constant matches the constant's own name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Any index outside -1 to 7, such as 8, falls
     * to UNINITIALIZED just as -1 does, so a new constant needs its own case here or it maps there
     * too.
     */
    public static DownloadStatus valueOf(int statusIndex) {
        int i = statusIndex;
        switch (i) {
            case -1:
                return DownloadStatus.UNINITIALIZED;
            case 0:
                return DownloadStatus.STARTED;
            case 1:
                return DownloadStatus.PREPARE;
            case 2:
                return DownloadStatus.PAUSED;
            case 3:
                return DownloadStatus.FINISHED;
            case 4:
                return DownloadStatus.INSTALLING;
            case 5:
                return DownloadStatus.INSTALLED;
            case 6:
                return DownloadStatus.FAILED;
            case 7:
                return DownloadStatus.CANCEL;
            default:
                return DownloadStatus.UNINITIALIZED;
        }
    }
}
