/*
 * Builds and posts a notification from a bean. build sets the fields every bean has, calls the
 * subclass's apply, builds the result and ORs in the bean's extra flags. It then posts the
 * notification through NotificationHelper, after first posting any group summary. getResType names
 * the bean class each subclass handles.
 */
package notifybuilder;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.R;
import com.heytap.cloud.notification.api.NotificationHelper;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.bean.NotificationResBean;

/**
 * Builds the notification for one bean type from the fields every bean has, lets the subclass add
 * its own, and posts it, unless it is meant for a foreground service (its caller starts that).
 */
public abstract class NotificationResBuilder<T extends NotificationResBean<T>> {

    public abstract Class<T> getResType();

    /** Adds what the bean type holds beyond the common fields. */
    protected abstract void apply(NotificationCompat.Builder builder, T bean, Context context);

    public Notification build(T bean, Context context) {
        // Auto-cancel is always set here, so tapping the notification dismisses it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, bean.getChannelId())
                .setSmallIcon(R.drawable.ic_cloud_notify)
                .setContentTitle(bean.getTitle())
                .setContentText(bean.getContent())
                .setContentIntent(bean.getContentIntents())
                .setStyle(bean.getStyle())
                .setCategory(bean.getCategory())
                .setDefaults(bean.getDefaults())
                .setPriority(bean.getPriority())
                .setTicker(bean.getTickerText())
                .setOngoing(bean.getOngoing())
                .setGroup(bean.getGroup())
                .setAutoCancel(true);
        // apply runs after the common setters, so anything a subclass sets on the builder (icon,
        // ongoing) overrides the values above.
        apply(builder, bean, context);
        Notification notification = builder.build();
        // The flags are added after building, on top of the flags the builder's settings already
        // produced.
        notification.flags |= bean.getFlags();
        // A foreground-service notification is returned unposted, and its group summary is skipped
        // too.
        if (bean.getForegroundServiceType() != ForegroundServiceType.NO_NEED) {
            return notification;
        }
        // The summary takes the child's group, is marked as the group summary and is posted under
        // its own id before the child.
        if (bean.getGroupSummaryResBean() != null) {
            NotificationResBean<?> summary = bean.getGroupSummaryResBean().setGroup(bean.getGroup());
            Notification summaryNotification = new NotificationCompat.Builder(context, summary.getChannelId())
                    .setSmallIcon(R.drawable.ic_cloud_notify).setContentTitle(summary.getTitle())
                    .setContentText(summary.getContent()).setGroup(bean.getGroup()).setGroupSummary(true).build();
            NotificationHelper.showNotification(context, summaryNotification, summary.getId());
        }
        return NotificationHelper.showNotification(context, notification, bean.getId());
    }
}
