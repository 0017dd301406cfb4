/*
 * Reads a per-channel notification switch from a cached key-value store keyed by channel id, and
 * treats a missing entry as on.
 */
package app.cloud.notification;

import android.content.Context;

import app.context.GlobalContext;
import kv.store.CachedKvStore;

public class NotificationSwitchStore {

    public static boolean isSwitchOn(String notificationChannelId) {
        Context context = GlobalContext.getContext();
        return CachedKvStore.getInstance(context, "cloud_teltavo").getBoolean(notificationChannelId, true);
    }
}
