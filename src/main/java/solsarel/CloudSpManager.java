/*
 * Stores simple settings as string key-value records in the CloudDataBase picked by CloudDataType
 * on every call. Getters read the string through the record DAO and parse it, returning a default
 * when the value is null or empty. Setters turn the value into a string with String.valueOf and
 * insert a SyncRecordEntity. Every method goes straight to the database, which is why each one is
 * marked as worker-thread only.
 */
package solsarel;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import record.SyncRecordEntity;

import log.AldaTorLogUtil;

public class CloudSpManager {

    @WorkerThread
    public static int getIntValue(String key, CloudDataType dataType) {
        return CloudDataBase.getInstanceByDataType(dataType).getRecordDao().getIntValue(key);
    }

    /**
     * An empty or missing value gives the default; any other text that is not "true" (ignoring
     * case) parses as false, e.g. "yes" gives false.
     */
    @WorkerThread
    public static boolean getBooleanOrDefault(String key, boolean bool, CloudDataType dataType) {
        String value = CloudDataBase.getInstanceByDataType(dataType).getRecordDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return bool;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * Example: "42" gives 42 and "" gives 0; text that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    @WorkerThread
    public static int getIntOrZero(String key, CloudDataType dataType) {
        String value = CloudDataBase.getInstanceByDataType(dataType).getRecordDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.valueOf(value);
    }

    /**
     * Same parsing as getLongOrZero, but with a caller-chosen default for an empty or missing
     * value.
     */
    @WorkerThread
    public static long getLongOrDefault(String key, long defValue, CloudDataType dataType) {
        String value = CloudDataBase.getInstanceByDataType(dataType).getRecordDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return Long.parseLong(value);
    }

    @WorkerThread
    public static long getLongOrZero(String key, CloudDataType dataType) {
        String value = CloudDataBase.getInstanceByDataType(dataType).getRecordDao().getValue(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Long.parseLong(value);
    }

    @WorkerThread
    public static String getString(String key, CloudDataType dataType) {
        return CloudDataBase.getInstanceByDataType(dataType).getRecordDao().getValue(key);
    }

    @WorkerThread
    public static void setBoolean(String key, boolean bool, CloudDataType dataType) {
        String value = String.valueOf(bool);
        SyncRecordEntity record = new SyncRecordEntity();
        record.setKey(key);
        record.setValue(value);
        CloudDataBase.getInstanceByDataType(dataType).getRecordDao().insert(record);
    }

    @WorkerThread
    public static void setInt(String key, int value, CloudDataType dataType) {
        String record = String.valueOf(value);
        SyncRecordEntity entity = new SyncRecordEntity();
        entity.setKey(key);
        entity.setValue(record);
        CloudDataBase.getInstanceByDataType(dataType).getRecordDao().insert(entity);
    }

    /**
     * Returns the result of the insert; the other setters discard it.
     */
    @WorkerThread
    public static long setLongReturningRow(String key, long value, CloudDataType dataType) {
        String record = String.valueOf(value);
        SyncRecordEntity entity = new SyncRecordEntity();
        entity.setKey(key);
        entity.setValue(record);
        return CloudDataBase.getInstanceByDataType(dataType).getRecordDao().insert(entity);
    }

    /**
     * This is the only setter that catches insert failures and logs them; the others let
     * exceptions reach the caller.
     */
    @WorkerThread
    public static void setString(String key, String value, CloudDataType dataType) {
        SyncRecordEntity record = new SyncRecordEntity();
        record.setKey(key);
        record.setValue(value);
        try {
            CloudDataBase.getInstanceByDataType(dataType).getRecordDao().insert(record);
        } catch (Exception localException) {
            AldaTorLogUtil.logError("CloudSpManager", "setString exception " + localException.getMessage());
        }
    }

    /**
     * Deletes every setting whose key starts with the prefix; returns how many were deleted.
     */
    @WorkerThread
    public static int deleteByPrefix(String prefix, CloudDataType dataType) {
        // Compares the first length(prefix) characters of cloudkey with the prefix, so characters
        // that are wildcards in LIKE are matched literally; e.g. prefix "sync_" deletes "sync_a"
        // but not "syncA".
        return CloudDataBase.getInstanceByDataType(dataType).getOpenHelper().getWritableDatabase()
                .delete("CloudKeyValue", "substr(cloudkey, 1, length(?)) = ?", new Object[]{prefix, prefix});
    }
}
