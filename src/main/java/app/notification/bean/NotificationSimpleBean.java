/*
 * Notification resource bean that adds no fields to its base type.
 */
package app.notification.bean;

import com.heytap.cloud.notification.bean.NotificationResBean;

public class NotificationSimpleBean extends NotificationResBean<NotificationSimpleBean> {
}
