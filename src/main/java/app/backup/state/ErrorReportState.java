package app.backup.state;

import android.content.Context;

import kv.store.CachedKvStore;

public class ErrorReportState {
    private static long getDelayNoPelreToTime(Context context) {
        return CachedKvStore.getInstance(context, "com.heytap.cloudbackup_config").getLong("key_delay_no_backup_no_sync_time", 0L);
    }

    /**
     * Nothing here resets the count; it returns whatever was last saved, whatever day that was.
     */
    public static int getErrorReportCount(Context context) {
        return CachedKvStore.getInstance(context, "com.heytap.cloudbackup_config").getInt("key_error_code_report_count_in_one_day", 0);
    }

    public static long getErrorReportLastTime(Context context) {
        return CachedKvStore.getInstance(context, "com.heytap.cloudbackup_config").getLong("key_error_code_report_last_time", 0L);
    }

    /**
     * Due once more than i whole days have passed since saveDelayNoPelreToTime. For example, i
     * = 2 needs over 172,800,000 ms. With nothing stored the base time is 0, so any small i is due
     * at once.
     */
    public static boolean isReportDue(Context context, int i) {
        return System.currentTimeMillis() - getDelayNoPelreToTime(context) > ((long) i) * 86400000;
    }

    public static void saveDelayNoPelreToTime(Context context) {
        CachedKvStore.getInstance(context, "com.heytap.cloudbackup_config").putLong("key_delay_no_backup_no_sync_time", System.currentTimeMillis());
    }

    public static void saveErrorReportCount(Context context, int i) {
        CachedKvStore.getInstance(context, "com.heytap.cloudbackup_config").putInt("key_error_code_report_count_in_one_day", i);
    }

    public static void saveErrorReportLastTime(Context context, long j) {
        CachedKvStore.getInstance(context, "com.heytap.cloudbackup_config").putLong("key_error_code_report_last_time", j);
    }
}
