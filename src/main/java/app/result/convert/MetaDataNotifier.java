package app.result.convert;

import android.content.Context;
import android.text.TextUtils;

import utils.CloudLog;

public class MetaDataNotifier {
    /**
     * Stores the metadata result code of a module and notifies observers of the change.
     */
    public static synchronized void setMetaDataCode(Context context, String module,
            int code) {
        // A null context or an empty module is logged and ignored; nothing is stored.
        if (context == null || TextUtils.isEmpty(module)) {
            CloudLog.error("MetaDataNotify", "setMetaDataCode error context null or module null");
            return;
        }
        CloudLog.warn("MetaDataNotify", "setMetaDataCode:" + module + " " + code);
        // Stored as module + "_key_sync_metadata_code", then observers on <module>/metadata_result
        // are notified.
        StatusPrefs.putIntLogged(context, module, "key_sync_metadata_code", code);
        StatusManager.notifyChange(context, module, "metadata_result");
    }
}
