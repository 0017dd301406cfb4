/*
 * Notification resource bean holding a badge count, an icon resource id and an ongoing flag, which
 * stay zero or false until configure runs.
 */
package app.notification.bean;

import com.heytap.cloud.notification.bean.NotificationResBean;

public class NotificationDisplayBean extends NotificationResBean<NotificationDisplayBean> {
    private int badgeCount;
    private int iconRes;
    private boolean ongoing;

    public int getIconRes() {
        return iconRes;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    /**
     * Sets all three fields at once and returns this bean for chaining.
     */
    public NotificationDisplayBean configure(int badgeCount, int iconId, boolean ongoing) {
        this.badgeCount = badgeCount;
        iconRes = iconId;
        this.ongoing = ongoing;
        return this;
    }
}
