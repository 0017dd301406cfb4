/*
 * Reads saved per-type status values from the global_status table of the gallery database and
 * schedules sync work for each module. startSync gathers the module names and hands
 * scheduleSyncTasks to ThreadUtils.execute. scheduleSyncTasks skips modules that AldaTor reports
 * as supported. For each remaining module whose sync state passes the PeldaVanKeys threshold, it
 * schedules two sync tasks.
 */
package app.welrifen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cloud.switchui.AccountSyncConfig;
import app.peldavan.PeldaVanKeys;
import thread.ThreadUtils;
import app.context.GlobalContext;
import app.gallerydb.GalleryDbHelper;
import utils.CloudLog;
import app.result.convert.StatusManager;

import com.cloud.framework.schedule.impl.TaskSchedule;
import com.cloud.module.util.CloudIoSettings;
import com.cloud.module.util.ModuleMapper;
import com.heytap.cloud.ck.api.AldaTorManager;

import java.util.HashMap;

public class GalleryProviderUtils {
    private static final String TAG = "GalleryProviderUtils";

    public static void startSync(final Context context) {
        // Settings are cleared through the global context, not the context passed in, before any
        // scheduling is handed off.
        CloudIoSettings.clearSettings(GlobalContext.getContext());
        final String[] types = StatusManager.getModuleNames();
        ThreadUtils.execute(() -> scheduleSyncTasks(types, context));
    }

    /**
     * Returns a map from _type to _status. A null context, a query error or a missing table yields
     * an empty or partial map instead of an exception.
     */
    public static HashMap<String, Long> getGlobalStatus(Context context, String[] types, GalleryDbHelper dbHelper) {
        HashMap<String, Long> hashMap = new HashMap<>();
        if (context != null) {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            // For types {"a","b"} this builds the selection _type IN ("a","b"). With null or empty
            // types the selection stays empty and every row is read.
            if (types != null && types.length > 0) {
                sb.append("_type IN (");
                for (String str : types) {
                    sb.append("\"");
                    sb.append(str);
                    sb.append("\"");
                    sb.append(",");
                }
                // Removes the comma that was added after the last type.
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")");
            }
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "getGlobalStatus, where=" + sb.toString());
            }
            try {
                Cursor query = readableDatabase.query("global_status",
                        null, sb.toString(), null, null, null, null);
                if (query != null) {
                    try {
                        while (query.moveToNext()) {
                            String string = query.getString(query.getColumnIndex("_type"));
                            long j10 = query.getLong(query.getColumnIndex("_status"));
                            // If a type appears in several rows, the last row read wins.
                            hashMap.put(string, j10);
                            if (CloudLog.printLogEnabled) {
                                CloudLog.verbose(TAG, "getGlobalStatus, (type, status)=(" + string + ", " + j10 + ")");
                            }
                        }
                    } catch (Throwable th) {
                        // On any failure while iterating, the cursor is closed before rethrowing,
                        // and a close failure is attached as suppressed. The outer catch then logs
                        // the failure if it is an Exception.
                        try {
                            query.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                }
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
                CloudLog.error(TAG, "getGlobalStatus, e=" + e);
            }
        }
        return hashMap;
    }

    /**
     * Modules are walked in order and each is judged on its own, so one module's result does not
     * affect another.
     */
    private static void scheduleSyncTasks(String[] types, Context context) {
        for (String type : types) {
            String moduleNameMapPkg = ModuleMapper.getPackageByModule(type);
            // Modules without a mapped package, or not handled by AldaTor, are scheduled here
            boolean needSync = true;
            if (moduleNameMapPkg != null) {
                // Share albums use their own AldaTor check.
                if ("atlas".equals(type)) {
                    needSync = !AldaTorManager.Companion.isSupportAldatorShareAlbumSync(context, moduleNameMapPkg);
                } else {
                    needSync = !AldaTorManager.Companion.isSupportAldator(context, moduleNameMapPkg);
                }
            }
            if (needSync) {
                if (PeldaVanKeys.isAboveThreshold(AccountSyncConfig.getSyncState(context, type))) {
                    CloudLog.warn("HandleTaskSync", TAG + ":doAfterApplicationCreate :" + type);
                    TaskSchedule.Companion companion = TaskSchedule.Companion;
                    // Two tasks are scheduled per module; they differ only in the second argument
                    // and the long argument.
                    companion.getInstance().scheduleSync(type, 1, 65536,
                            1, 0L, "3");
                    companion.getInstance().scheduleSync(type, 0, 65536,
                            1, 100L, "3");
                }
            }
        }
    }
}
