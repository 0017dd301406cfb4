package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.config.CloudRepeatFileConfig;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a file from being transferred again and again: per data type it counts the successful
 * transfers of each file today, and refuses one past the config's daily count or sooner than its
 * interval after the last.
 */
public class CloudRepeatTransferInterceptor {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final Map<CloudDataType, Map<String, long[]>> RECORDS = new ConcurrentHashMap<>();

    private CloudRepeatTransferInterceptor() {
    }

    /** Whether this transfer must be refused under the config (none: never). */
    public static boolean intercept(CloudRepeatFileConfig config, CloudIOFile file, CloudDataType dataType) {
        if (config == null) {
            return false;
        }
        long[] record = records(dataType).get(file.getKey(dataType));
        if (record == null || System.currentTimeMillis() / DAY_MS != record[0]) {
            return false;
        }
        return record[1] >= config.getMaxRepeatCount()
                || System.currentTimeMillis() - record[2] < config.getMinIntervalSeconds() * 1000L;
    }

    /** Counts one successful transfer of the file. Record: {day, count today, last time}. */
    public static void onSuccess(CloudIOFile file, CloudDataType dataType) {
        long now = System.currentTimeMillis();
        records(dataType).compute(file.getKey(dataType), (key, record) -> {
            if (record == null || record[0] != now / DAY_MS) {
                return new long[]{now / DAY_MS, 1, now};
            }
            return new long[]{record[0], record[1] + 1, now};
        });
    }

    public static void removeRecords(CloudDataType dataType) {
        RECORDS.remove(dataType);
    }

    private static Map<String, long[]> records(CloudDataType dataType) {
        return RECORDS.computeIfAbsent(dataType, type -> new ConcurrentHashMap<>());
    }
}
