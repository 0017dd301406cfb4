/*
 * Runs file transfers for the sync service. transferFile builds the pool on first use and turns
 * away a repeat that the interceptor refuses. Otherwise it either adds the caller's listener to a
 * running transfer with the same key, or records the file and submits a new upload or download
 * task. The shared RUNNING map links tasks to listeners: TaskListener forwards progress through it
 * and, at the end, removes the entry, writes the status to the data type's table and tells each
 * listener. Stop calls pick tasks from this map, and delete calls stop the matching tasks before
 * removing their rows.
 */
package com.heytap.cloudkit.libsync.io;

import android.content.Context;

import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudSmallFileDownloadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSmallFileUploadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.okhttp.extension.speed.SpeedManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.cloud.db.CloudDataDao;
import cloud.talrolor.CloudAppContext;

/**
 * The IO engine in the sync service's process. Each file's transfer runs as one task on a pool of
 * parallelFileCount threads, is recorded in its data type's file table, and reports to every
 * listener that asked for the same file while it runs. Stops and deletes act on the running tasks
 * by file, data type, module or zone; uploads and downloads are paced to their speed bounds.
 */
public class CloudIOManager {

    private static final String TAG = "CloudIOManager";
    private static final int QUERY_LIMIT = 500;

    /**
     * Keyed by file.getKey(dataType); an entry lives from the task's submission until its onFinish
     * removes it, and it is where every stop call looks for tasks.
     */
    private static final Map<String, Running> RUNNING = new ConcurrentHashMap<>();
    private static final SpeedManager SPEED_MANAGER = new SpeedManager();
    /**
     * Created once by init; transferFile and setParallelFileCount, the methods here that use it,
     * call init first.
     */
    private static ThreadPoolExecutor executor;
    /**
     * Volatile so that a value written by setParallelSliceCount on one thread is seen on others;
     * it stays 4 unless config gives a positive count.
     */
    private static volatile int parallelSliceCount = 4;

    private CloudIOManager() {
    }

    /**
     * Pairs one task with every listener waiting on its file; the copy-on-write list lets a late
     * joiner add itself while the task's callbacks iterate over it.
     */
    private static final class Running {
        final ICloudIOTransferTask task;
        final List<CloudIOTransferListener> listeners = new CopyOnWriteArrayList<>();

        Running(ICloudIOTransferTask task) {
            this.task = task;
        }
    }

    /**
     * Synchronized with the null check so that concurrent first callers build a single pool. A
     * missing config or a non-positive file count falls back to 2 threads, so a configured 0 gives
     * a pool of 2.
     */
    public static synchronized void init() {
        if (executor != null) {
            return;
        }
        CloudConfig config = CloudAppContext.getCloudConfig();
        int files = config == null || config.getParallelFileCount() <= 0 ? 2 : config.getParallelFileCount();
        if (config != null && config.getParallelSliceCount() > 0) {
            parallelSliceCount = config.getParallelSliceCount();
        }
        // Core equals max and the queue is unbounded, so extra tasks wait in the queue instead of
        // adding threads; the core timeout lets idle threads end after 30 seconds.
        executor = new ThreadPoolExecutor(files, files, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        CloudIOLogger.i(TAG, "init parallelFileCount:" + files + " parallelSliceCount:" + parallelSliceCount);
    }

    public static void transferFile(CloudIOFile file, CloudDataType dataType, CloudIOTransferListener listener) {
        init();
        CloudConfig config = CloudAppContext.getCloudConfig();
        // A refused repeat reports IO_REPEAT_FILE_LIMIT straight to the caller's listener, with no
        // record written and no task started.
        if (CloudRepeatTransferInterceptor.intercept(config == null ? null : config.getRepeatFileInOneDayConfig(), file, dataType)) {
            CloudIOLogger.e(TAG, "repeat file limit " + CloudIOLogger.getPrintLog(dataType, file));
            listener.onFinish(file, dataType, CloudKitError.IO_REPEAT_FILE_LIMIT);
            return;
        }
        String key = file.getKey(dataType);
        // The lookup, the record write and the put happen under one lock, so two callers for the
        // same key cannot both start a task; the second one joins the first.
        synchronized (RUNNING) {
            Running running = RUNNING.get(key);
            if (running != null) {
                CloudIOLogger.i(TAG, "join running transfer " + CloudIOLogger.getPrintLog(dataType, file));
                running.listeners.add(listener);
                return;
            }
            CloudDataDao dao = dao(dataType);
            CloudIOFile record = dao.queryExistFile(file);
            // Reuses the id of the file's existing record, or else inserts a record and takes the
            // id it returns.
            file.setId(record == null ? dao.insert(file) : record.getId());
            Context context = CloudAppContext.getAppContext();
            CloudIOTransferListener taskListener = new TaskListener(key);
            // Any type other than upload runs as a download.
            ICloudIOTransferTask task = file.getType() == CloudIOType.UPLOAD.getType()
                    ? new CloudSmallFileUploadTask(context, file, dataType, taskListener, SPEED_MANAGER)
                    : new CloudSmallFileDownloadTask(context, file, dataType, taskListener, SPEED_MANAGER);
            running = new Running(task);
            running.listeners.add(listener);
            RUNNING.put(key, running);
            // The entry is put before execute, so the task's onFinish, which takes the same lock,
            // always finds its entry and removes it.
            executor.execute(task);
        }
    }

    /** Passes a task's reports on to the listeners of its file; at the end records the result. */
    private static final class TaskListener implements CloudIOTransferListener {
        private final String key;

        TaskListener(String key) {
            this.key = key;
        }

        @Override
        public void onProgress(CloudIOFile file, CloudDataType dataType, double progress) {
            // Progress reads the map without the lock, so once onFinish has removed the entry, any
            // late progress reports are dropped.
            Running running = RUNNING.get(key);
            if (running != null) {
                for (CloudIOTransferListener listener : running.listeners) {
                    listener.onProgress(file, dataType, progress);
                }
            }
        }

        @Override
        public void onFinish(CloudIOFile file, CloudDataType dataType, CloudKitError error) {
            Running running;
            synchronized (RUNNING) {
                // Removing the entry under the lock ends joining: a later transferFile for the
                // same key starts a new task instead of joining a finished one.
                running = RUNNING.remove(key);
            }
            file.setUpdateTime(System.currentTimeMillis());
            // Only a success sets the file's status and counts toward the repeat limit; a failure
            // is written back as INIT together with its error codes and message.
            if (error.isSuccess()) {
                file.setStatus(CloudIOStatus.SUCCESS.getStatus());
                CloudRepeatTransferInterceptor.onSuccess(file, dataType);
            }
            // A failed status write is logged and swallowed, so the listeners are still told the
            // result.
            try {
                dao(dataType).updateStatusByFile(error.isSuccess() ? CloudIOStatus.SUCCESS : CloudIOStatus.INIT,
                        error.getInnerErrorCode(), error.getSubServerErrorCode(), error.getErrorMsg(), file.getUpdateTime(), file);
            } catch (RuntimeException e) {
                CloudIOLogger.e(TAG, "update status fail " + e.getMessage() + CloudIOLogger.getPrintLog(dataType, file));
            }
            CloudIOLogger.i(TAG, "finish " + error + CloudIOLogger.getPrintLog(dataType, file));
            if (running != null) {
                // Listeners hear the result after the record is written and outside the lock.
                for (CloudIOTransferListener listener : running.listeners) {
                    listener.onFinish(file, dataType, error);
                }
            }
        }
    }

    /**
     * The order of the two setters keeps core from ever exceeding max during the change. Going
     * from 2 to 4, max rises to 4 before core; going from 4 to 2, core drops to 2 before max.
     */
    public static synchronized void setParallelFileCount(int count) {
        init();
        if (count > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(count);
            executor.setCorePoolSize(count);
        } else {
            executor.setCorePoolSize(count);
            executor.setMaximumPoolSize(count);
        }
    }

    /** Slices per file at once, for files sent in slices. */
    public static void setParallelSliceCount(int count) {
        parallelSliceCount = count;
    }

    /** Speeds in MB/s; dataSpeedPeriod is the measuring period the caller used (ms). */
    public static void setIOSpeedLimiter(double upLimiterSpeed, double downLimiterSpeed, double dataSpeedPeriod) {
        // MB/s become bytes per second through 1024*1024, so 1.5 gives 1572864, and the cast drops
        // any fraction; dataSpeedPeriod is only logged.
        SPEED_MANAGER.setUpBound((long) (upLimiterSpeed * 1024 * 1024));
        SPEED_MANAGER.setDownBound((long) (downLimiterSpeed * 1024 * 1024));
        CloudIOLogger.i(TAG, "setIOSpeedLimiter up:" + upLimiterSpeed + " down:" + downLimiterSpeed + " period:" + dataSpeedPeriod);
    }

    public static void cancelIOSpeedLimiter() {
        SPEED_MANAGER.setUpBound(0);
        SPEED_MANAGER.setDownBound(0);
    }

    /** Stops the running tasks that the filter picks (null picks all); each ends with its stop error. */
    private static void stop(Filter filter, int stopType, int limitErrorCode) {
        // Iterates over a copy, so tasks that finish and remove themselves during the loop cannot
        // disturb it; a task started after the copy is taken is not stopped.
        for (Running running : new ArrayList<>(RUNNING.values())) {
            if (filter == null || filter.pick(running.task.getCloudIOFile(), running.task.getCloudDataType())) {
                running.task.stop(stopType, limitErrorCode);
            }
        }
    }

    private interface Filter {
        boolean pick(CloudIOFile file, CloudDataType dataType);
    }

    public static void stopTransferFile(CloudIOFile file, CloudDataType dataType, int stopType, int limitErrorCode) {
        String key = file.getKey(dataType);
        // Matches on the same key that transferFile used, so any CloudIOFile object whose key is
        // equal will find the running task.
        stop((f, t) -> key.equals(f.getKey(t)), stopType, limitErrorCode);
    }

    public static void stopAllTransferFiles(int stopType, int limitErrorCode) {
        stop(null, stopType, limitErrorCode);
    }

    public static void stopTransferFilesByDataType(CloudDataType dataType, int stopType, int limitErrorCode) {
        stop((f, t) -> dataType.equals(t), stopType, limitErrorCode);
    }

    public static void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
        stop((f, t) -> module.equals(f.getModule()), stopType, limitErrorCode);
    }

    public static void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        // TextUtils.equals lets a null zone match only files whose zone is also null.
        stop((f, t) -> module.equals(f.getModule()) && android.text.TextUtils.equals(zone, f.getZone()), stopType, limitErrorCode);
    }

    /** Deletes stop the file's running task and remove its record. */
    public static void deleteTransferFile(CloudIOFile file, CloudDataType dataType) {
        // Passes stop type 1 and limit code 0, as every delete in this class does, and stops the
        // running task before its record is deleted.
        stopTransferFile(file, dataType, 1, 0);
        dao(dataType).deleteFile(file);
    }

    public static void deleteAllTransferFiles() {
        // Runs deleteByDataType for each data type, which stops that type's tasks and then clears
        // its table.
        CloudDataType.forEach(CloudIOManager::deleteByDataType);
    }

    public static void deleteByDataType(CloudDataType dataType) {
        stopTransferFilesByDataType(dataType, 1, 0);
        dao(dataType).deleteAll();
    }

    public static void deleteTransferFilesByModule(String module) {
        stopTransferFilesByModule(module, 1, 0);
        // Stops the module's tasks in one pass across all types, then deletes the module's rows
        // from each data type's table.
        CloudDataType.forEach(dataType -> dao(dataType).deleteByModule(module));
    }

    public static void deleteTransferFilesByModuleZone(String module, String zone) {
        stopTransferFilesByModuleZone(module, zone, 1, 0);
        CloudDataType.forEach(dataType -> dao(dataType).deleteByModuleAndZone(module, zone));
    }

    /** The module's recorded transfers, at most QUERY_LIMIT of them. */
    public static List<CloudIOFile> queryTransferFilesLimited(String module, CloudDataType dataType) {
        return dao(dataType).queryByModuleLimit(module, QUERY_LIMIT);
    }

    public static CloudApplySpaceResult applySpace(String module, CloudDataType dataType, CloudApplySpaceRequest request) {
        return CloudSpaceController.applySpace(module, dataType, request);
    }

    private static CloudDataDao dao(CloudDataType dataType) {
        // Each data type has its own database, so every record read and write goes through that
        // type's DAO.
        return CloudDataBase.getInstanceByDataType(dataType).getCloudDataDao();
    }
}
