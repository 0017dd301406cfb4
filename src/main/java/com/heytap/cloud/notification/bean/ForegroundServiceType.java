/*
 * Lists whether a notification must be shown through a foreground service: -1 means no, 0 means
 * stop, 1 means start.
 */
package com.heytap.cloud.notification.bean;

/**
 * 是否需要以前台服务的方式来启动
 */
public enum ForegroundServiceType {
    /** 不需要添加前台服务标志 */
    NO_NEED(-1),
    /** 需要停止服务 */
    STOP_SERVICE(0),
    /** 需要启动服务 */
    START_SERVICE(1);

    private final int type;

    ForegroundServiceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
