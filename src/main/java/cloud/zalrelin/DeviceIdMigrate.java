/*
 * Migrates the device ID from the SDK side into the local key-value store. readData fetches index
 * 0 through SdkMigrateUtil, passes it through TrackHelperHolder.convert, and keeps it as a string
 * MigrateCell. writeData then puts that cell into "cloud_zalrelin_p2q" under "device_message_0".
 * BaseMigrate keeps this task's phase bits in the same store, under "device_id".
 */
package cloud.zalrelin;

import android.content.Context;
import android.text.TextUtils;

import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.TrackHelperHolder;
import kv.store.CachedKvStore;

public class DeviceIdMigrate extends BaseMigrate {
    private static final String TAG = "DeviceIdMigrate";
    private static final String SP_NAME = "cloud_zalrelin_p2q";
    private static final String KEY_UUID_INFO = "device_id";
    private static final String KEY_UUID_FROM_OLD_VERSION = "device_message_0";
    private static final int UUID_INDEX = 0;

    private CellWriter writer;

    public DeviceIdMigrate(SdkMigrateUtil utils) {
        super(utils);
    }

    @Override
    public int getType() {
        return MigrateTaskList.TYPE_DEVICE_ID;
    }

    @Override
    protected String getMigrateKey() {
        return KEY_UUID_INFO;
    }

    @Override
    protected void onMigrateStart() {
        CloudLog.info(TAG, "onMigrateStart()");
    }

    @Override
    protected void onMigrateEnd() {
        CloudLog.info(TAG, "onMigrateEnd()");
    }

    @Override
    protected boolean readData(Context context) {
        try {
            // With nothing to migrate, the read counts as done and no writer is set. writeData
            // then calls readData again, still has no writer, and returns true, so both bits get
            // set without a write.
            if (!utils.needMigrate()) {
                return true;
            }

            String uuid = utils.getString(UUID_INDEX);
            // getString returns "" when the SDK call throws, so a failed fetch also takes the
            // empty branch and returns false.
            if (!TextUtils.isEmpty(uuid)) {
                CloudLog.debug(TAG, "readData() ID length: " + uuid.length());
                uuid = TrackHelperHolder.convert(uuid);
                
                // The cell is kept in a field so writeData in the same run can reuse it.
                writer = new MigrateCell(KEY_UUID_FROM_OLD_VERSION, uuid, MigrateTypes.STRING_TYPE);
            } else {
                CloudLog.warn(TAG, "readData() ID is empty.");
                return false;
            }
            return true;
        } catch (Exception e) {
            CloudLog.warn(TAG, "readData() e: " + e);
        }
        return false;
    }

    @Override
    protected boolean writeData(Context context) {
        try {
            // A read recorded on an earlier run left no writer in this one, so the ID is read again.
            if (writer == null && !readData(context)) {
                return false;
            }
            if (writer != null) {
                CachedKvStore store = CachedKvStore.getInstance(context, SP_NAME);
                // Passing true keeps an existing "device_message_0" value; the cell is skipped if
                // that key is already present.
                writer.write(store, true);
            }
        } catch (Exception e) {
            // Write exceptions are logged and return false, so the write phase is not marked done.
            CloudLog.warn(TAG, "writeData() e: " + e);
            return false;
        }
        return true;
    }
}
