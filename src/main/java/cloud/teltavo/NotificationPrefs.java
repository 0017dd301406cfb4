package cloud.teltavo;

import app.context.GlobalContext;
import kv.store.CachedKvStore;

/**
 * description : 通知偏好
 */
public class NotificationPrefs {
    /**
     * All values live in the "cloud_teltavo" store. Named switches are on until they are set,
     * while the report switch starts off.
     */
    public static boolean isSwitchEnabled(String switchName) {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "cloud_teltavo").getBoolean(switchName, true);
    }

    public static boolean isReportNotificationEnabled() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "cloud_teltavo").getBoolean("report_notification_switch", false);
    }

    public static void setSwitchEnabled(String switchName, boolean enable) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "cloud_teltavo").putBoolean(switchName, enable);
    }

    /**
     * Nothing in this class turns the report switch back off.
     */
    public static void enableReportNotification() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "cloud_teltavo").putBoolean("report_notification_switch", true);
    }
}
