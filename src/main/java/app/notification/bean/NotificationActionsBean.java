/*
 * Notification resource bean carrying a primary and a secondary NotificationCompat action, either
 * of which is null until set.
 */
package app.notification.bean;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.notification.bean.NotificationResBean;

public class NotificationActionsBean extends NotificationResBean<NotificationActionsBean> {
    private NotificationCompat.Action primaryAction;
    private NotificationCompat.Action secondaryAction;

    public NotificationCompat.Action getPrimaryAction() {
        return primaryAction;
    }

    public NotificationCompat.Action getSecondaryAction() {
        return secondaryAction;
    }

    /**
     * Returns this bean so the setter can be chained with other calls on it.
     */
    public NotificationActionsBean setPrimaryAction(NotificationCompat.Action action) {
        primaryAction = action;
        return this;
    }
}
