/*
 * Extends the notification scene bean with an integer priority fixed at construction; the resource
 * bean and scene id go straight to the parent constructor.
 */
package com.heytap.cloud.backup.notification.bean;

import com.heytap.cloud.notification.bean.NotificationResBean;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

public class PrioritizedSceneBean extends NotificationSceneBean {
    private int priority;

    public PrioritizedSceneBean(NotificationResBean bean, int mSceneId, int priority) {
        super(bean, mSceneId);
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
