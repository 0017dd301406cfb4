/*
 * Sets the badge count, and swaps the default small icon for the bean's resource id unless that id
 * is 0.
 */
package notifybuilder;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.notification.bean.NotificationDisplayBean;

/** A notification with a badge count, its own icon and its own ongoing state. */
public class TertiaryResBuilder extends NotificationResBuilder<NotificationDisplayBean> {
    @Override
    public Class<NotificationDisplayBean> getResType() {
        return NotificationDisplayBean.class;
    }

    @Override
    protected void apply(NotificationCompat.Builder builder, NotificationDisplayBean bean, Context context) {
        // Ongoing is true when either the display bean's flag or the common ongoing field is set,
        // and this replaces the value the base build set.
        builder.setNumber(bean.getBadgeCount()).setOngoing(bean.isOngoing() || bean.getOngoing());
        if (bean.getIconRes() != 0) {
            builder.setSmallIcon(bean.getIconRes());
        }
    }
}
