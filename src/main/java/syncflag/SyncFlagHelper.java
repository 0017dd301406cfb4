package syncflag;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Marks, for every process of the app, that the user changed the sync switch through the kit.
 */
public class SyncFlagHelper {
    private static final String KEY_SYNC_FLAG = "aldator_key_user_set_sync_switch";

    private SyncFlagHelper() {
    }

    public static void setFlag(boolean flag) {
        CloudAcrossProcSpMgr.getInstance().setInt(KEY_SYNC_FLAG, flag ? 1 : 0, CloudDataType.PRIVATE);
    }
}
