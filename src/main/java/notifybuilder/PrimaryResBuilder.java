/*
 * The simplest builder. apply adds nothing, so a NotificationSimpleBean carries only the fields
 * the base build sets, auto-cancel included.
 */
package notifybuilder;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.notification.bean.NotificationSimpleBean;

/** A plain notification: the common fields only. */
public class PrimaryResBuilder extends NotificationResBuilder<NotificationSimpleBean> {
    @Override
    public Class<NotificationSimpleBean> getResType() {
        return NotificationSimpleBean.class;
    }

    @Override
    protected void apply(NotificationCompat.Builder builder, NotificationSimpleBean bean, Context context) {
    }
}
