/*
 * Pairs a notification resource bean with an int scene code; both are fixed at construction and
 * exposed read-only.
 */
package com.heytap.cloud.notification.multiscene;

import androidx.annotation.Keep;

import com.heytap.cloud.notification.bean.NotificationResBean;

/**
 * 通知场景bean
 */
@Keep
public class NotificationSceneBean {
    private final NotificationResBean resBean;
    private final int scene;

    public NotificationSceneBean(NotificationResBean resBean, int scene) {
        this.resBean = resBean;
        this.scene = scene;
    }

    public NotificationResBean getResBean() {
        return resBean;
    }

    public int getScene() {
        return scene;
    }
}
