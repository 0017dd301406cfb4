/*
 * Adds each action the bean holds, primary before secondary, so the buttons appear in that order.
 * A null action is skipped, so the notification ends up with zero, one or two buttons.
 */
package notifybuilder;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.notification.bean.NotificationActionsBean;

/** A notification with up to two action buttons. */
public class QuaternaryResBuilder extends NotificationResBuilder<NotificationActionsBean> {
    @Override
    public Class<NotificationActionsBean> getResType() {
        return NotificationActionsBean.class;
    }

    @Override
    protected void apply(NotificationCompat.Builder builder, NotificationActionsBean bean, Context context) {
        if (bean.getPrimaryAction() != null) {
            builder.addAction(bean.getPrimaryAction());
        }
        if (bean.getSecondaryAction() != null) {
            builder.addAction(bean.getSecondaryAction());
        }
    }
}
