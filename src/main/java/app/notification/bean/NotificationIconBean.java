/*
 * Notification resource bean wrapping a single Icon, which is null until setIcon is called;
 * setIcon returns the bean for chaining.
 */
package app.notification.bean;

import android.graphics.drawable.Icon;

import com.heytap.cloud.notification.bean.NotificationResBean;

public class NotificationIconBean extends NotificationResBean<NotificationIconBean> {
    private Icon icon;

    public Icon getIcon() {
        return icon;
    }

    public NotificationIconBean setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }
}
