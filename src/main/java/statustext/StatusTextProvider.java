/*
 * Turns a numeric backup status code into a localised string from app resources, using the global
 * context.
 */
package statustext;

import com.heytap.cloud.R;

import android.content.Context;

import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;

public class StatusTextProvider {

    /**
     * 0 means backing up, 1 waiting, 2 cloud full, 3 canceled, 4 completed and 5 storage full. For
     * 1, the text also depends on a device feature check. Any other value, such as 7, gives
     * cloud_unknown.
     */
    public static String getStatusText(int status) {
        Context context = GlobalContext.getContext();
        if (status == 0) {
            return context.getString(R.string.backuping);
        }
        if (1 == status) {
            boolean supported = DeviceFeatureUtils.isContextFeatureEnabled(context);
            return context.getString(supported ? R.string.backup_waitting : R.string.backup_waitting_no_auto);
        }
        if (2 == status) {
            return context.getString(R.string.backup_cloud_is_full);
        }
        if (3 == status) {
            return context.getString(R.string.canceled);
        }
        if (5 == status) {
            return context.getString(R.string.storage_full);
        }
        if (4 == status) {
            return context.getString(R.string.completed);
        }
        return context.getString(R.string.cloud_unknown);
    }
}
