/*
 * Singleton notification manager for transfer scenes; it gives NotificationMgrBase the scene table
 * and adds no interception across scenes or work after posting of its own.
 */
package com.nearme.dalnetia.module.notification;

import com.heytap.cloud.notification.api.NotificationMgrBase;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import cloud.bravotix.intercept.SceneRule;

import java.util.Map;

public class DalneTiaNotificationManager extends NotificationMgrBase {

    private static final String TAG = "DalneTiaNotificationManager";

    /**
     * Always returns false, adding no check that spans scenes.
     */
    @Override
    protected boolean commonIntercept(NotificationSceneBean bean) {
        return false;
    }

    @Override
    protected Map<Integer, SceneRule> getConfigMap() {
        return DalneTiaNotificationConfigMgr.dalneTiaNotificationConfigMap;
    }

    @Override
    protected void afterNotify(NotificationSceneBean bean) {

    }

    private DalneTiaNotificationManager() {

    }

    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialisation makes
     * that creation happen once even across threads.
     */
    public static DalneTiaNotificationManager getInstance() {
        return SingleClass.instance;
    }

    /**
     * 12 and 13 match the request codes BuildPendingIntent uses for upload and download scenes.
     */
    public void clearDalneTiaAllNotification() {
        clearNotification(12);
        clearNotification(13);
    }

    public void clearDalneTiaNotification(int scene) {
        clearNotification(scene);
    }

    private static class SingleClass {
        private static final DalneTiaNotificationManager instance = new DalneTiaNotificationManager();
    }
}
