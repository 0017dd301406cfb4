/*
 * Replaces the default cloud small icon from the base build with the bean's own Icon, converted
 * through IconCompat. When the bean has no icon, the default stays. apply runs before the
 * notification is built, so the replacement takes effect.
 */
package notifybuilder;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.notification.bean.NotificationIconBean;

/** A notification with its own small icon. */
public class SecondaryResBuilder extends NotificationResBuilder<NotificationIconBean> {
    @Override
    public Class<NotificationIconBean> getResType() {
        return NotificationIconBean.class;
    }

    @Override
    protected void apply(NotificationCompat.Builder builder, NotificationIconBean bean, Context context) {
        if (bean.getIcon() != null) {
            builder.setSmallIcon(IconCompat.createFromIcon(context, bean.getIcon()));
        }
    }
}
