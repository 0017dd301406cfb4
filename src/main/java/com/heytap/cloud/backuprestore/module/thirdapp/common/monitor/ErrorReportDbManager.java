/*
 * Uploads a module's local scan and backup database files as a zipped error report, at most once
 * per module task and at most twice per calendar day. Callers go through reportErrorDbOnce, which
 * checks the in-memory set of reported task ids and the daily quota, then hands off to
 * reportErrorDbAsync. That method records the id and queues a task on one shared single-thread
 * executor. The task gathers the existing database files, zips them into a temp folder under the
 * app files dir and uploads the zip. The upload callback deletes the zip and records a tracking
 * event.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.backup.state.ErrorReportState;
import app.context.GlobalContext;
import utils.CloudLog;
import backup.upload.FileUploadResult;
import backup.upload.FileUploadWrapperBean;
import backup.sync2.FileUploadHandler;
import aldator.module.AldaTorProvider;
import filetrans.callback.FileTransferCallback;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ErrorReportDbManager {
    /**
     * Module task ids already queued for a report in this process; it is not persisted, so the set
     * starts empty after a restart.
     */
    private static final Set<String> reportedTaskIds = new HashSet<>();

    /**
     * Created lazily on first report; being single-threaded, queued reports run one at a time in
     * submission order.
     */
    private static ExecutorService reportExecutor;

    static String tempDirPath(Context context) {
        return createTempDir(context);
    }

    public static void reportFile(BackupRestoreThirdDataModuleInfo info, ThirdAppFile thirdAppFile) {
        ThirdDataScanFileCollector.collectFile(info, thirdAppFile);
    }

    /**
     * Paths that do not exist on disk are skipped, so the zip only ever receives real files.
     */
    private static void addExistingFiles(List<File> files, List<File> dbFiles) {
        for (File dbFile : dbFiles) {
            if (dbFile.exists()) {
                files.add(dbFile);
            }
        }
    }

    /**
     * Resolves to <filesDir>/tempDb and returns null when the context is null, the files dir is
     * missing or not a directory, or the folder cannot be created.
     */
    private static String createTempDir(Context context) {
        String path;
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        if (filesDir != null && filesDir.exists() && filesDir.isDirectory()) {
            path = filesDir.getAbsolutePath();
        } else {
            return null;
        }
        File temp = new File(path, "tempDb");
        // create the temp dir if missing; return null when that fails
        if (!temp.exists() && !temp.mkdir()) {
            CloudLog.error("ThirdDataBackupErrorReportDbMgr", "getTmpDirPath make tmpRecoveryDir failed");
            return null;
        }
        return temp.getAbsolutePath();
    }

    /**
     * Reads and updates the persisted counter, so calling it consumes quota. Example: last report
     * yesterday gives count 1 and true; a second call today finds count 1, saves 2 and returns
     * true; a third finds 2 and returns false.
     */
    private static boolean shouldReportToday(long currentTime) {
        Context context = GlobalContext.getContext();
        boolean canReport;
        int errorReportCount = ErrorReportState.getErrorReportCount(context);
        long errorReportLastTime = ErrorReportState.getErrorReportLastTime(context);
        // A new day resets both the stored time and the count, so the quota restarts from one.
        if (!isSameDay(currentTime, errorReportLastTime)) {
            ErrorReportState.saveErrorReportLastTime(context, currentTime);
            ErrorReportState.saveErrorReportCount(context, 1);
            canReport = true;
        } else if (errorReportCount < 2) {
            ErrorReportState.saveErrorReportCount(context, errorReportCount + 1);
            canReport = true;
        } else {
            canReport = false;
        }
        return canReport;
    }

    /**
     * Compares local year, month and day of month in the default time zone; hours are ignored, so
     * 23:59 and 00:01 of the next day count as different days.
     */
    private static boolean isSameDay(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
                && date1.getDate() == date2.getDate();
    }

    /**
     * Synchronized on the class so the id check, quota update and hand-off are not interleaved
     * between callers. The id is recorded only when a report goes ahead, so a call refused by the
     * quota can be retried later.
     */
    public static synchronized void reportErrorDbOnce(final String source, BackupRestoreThirdDataModuleInfo info, CheckResult2 errorCheckResult, boolean exitReason) {
        if (reportedTaskIds.contains(info.getModuleTaskId())) {
            BackupRestoreLog.warn("ThirdDataBackupErrorReportDbMgr", "source:" + source + ", ModuleTaskId:" + info.getModuleTaskId() + ", has report");
            return;
        }
        if (shouldReportToday(System.currentTimeMillis())) {
            reportErrorDbAsync(source, info, errorCheckResult, exitReason);
        }
    }

    /**
     * Skips both the duplicate check and the daily quota when called directly. It records the id
     * before queueing, so later reportErrorDbOnce calls for this task return early even if the
     * task finds no files or fails.
     */
    public static void reportErrorDbAsync(final String source, final BackupRestoreThirdDataModuleInfo info, final CheckResult2 errorCheckResult, final boolean exitReason) {
        BackupRestoreLog.warn("ThirdDataBackupErrorReportDbMgr", "source:" + source + " add ModuleTaskId:" + info.getModuleTaskId());
        reportedTaskIds.add(info.getModuleTaskId());

        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<File> files = new ArrayList<>();
                String module = info.getModule();
                // 收集扫描文件库文件
                List<File> jobDbFiles = BackupDbFiles.getDatabasePaths(ThirdDataScanFileDatabase.getDatabaseName(module, true));
                addExistingFiles(files, jobDbFiles);
                List<File> fileDbFiles = BackupDbFiles.getDatabasePaths(ThirdDataScanFileDatabase.getDatabaseName(module, false));
                addExistingFiles(files, fileDbFiles);
                List<File> backupDbFiles = BackupDbFiles.getDatabasePaths(BackupDbFiles.getBackupDbName(module));
                addExistingFiles(files, backupDbFiles);
                // Runs before the empty check, so the source message is logged even when no
                // database file exists.
                if (exitReason) {
                    CloudLog.printMessage(source);
                    AldaTorManager.Companion.cancelServerLimit().logMessage(source);
                }
                if (files.isEmpty()) {
                    return;
                }
                // The zip name depends only on the module, so each report for a module writes to
                // the same path.
                File zipFile = new File(tempDirPath(GlobalContext.getContext()), module + "_report_db.zip");
                try {
                    FileUtil.zipFiles(zipFile, files);
                } catch (Exception e) {
                    CloudLog.warn("ThirdDataBackupErrorReportDbMgr", "zipFiles error:" + e.getMessage());
                    return;
                }
                if (zipFile.exists()) {
                    BackupRestoreCode code = uploadReportDb(source, zipFile, files, info, errorCheckResult).getErrorCode();
                    // Only the numeric error codes are compared; on a B1 result both scan
                    // databases are removed, while the backup database files stay on disk.
                    if (code.getErrorCode() == BackupRestoreCode.CREATOR.B1().getErrorCode()) {
                        FileUtil.deleteFiles(jobDbFiles);
                        FileUtil.deleteFiles(fileDbFiles);
                    }
                }
            }
        };
        if (reportExecutor == null) {
            reportExecutor = Executors.newSingleThreadExecutor();
        }
        reportExecutor.submit(task);
    }

    /**
     * Hashes the zip and wraps it as a single private upload item through the NORMAL repository;
     * the caller reads the error code from the returned result.
     */
    private static FileUploadResult uploadReportDb(final String source, final File zipFile, List<File> toReportDbFiles, final BackupRestoreThirdDataModuleInfo
        info, final CheckResult2 errorCheckResult) {
        String dbFileMd5 = Md5Utils.md5OfFile(zipFile);
        final ThirdAppBean thirdAppFile = ThirdAppBean.buildBaseDbMetaData(info.getPkgName(), info.getModule(), info.getPackageId(), zipFile, dbFileMd5);
        FileUploadHandler uploadHandler = new FileUploadHandler(AldaTorProvider.INSTANCE.createAldaTorRepository(AldaTorModule.NORMAL));
        List<FileUploadWrapperBean> wrapperBeanList = Arrays.asList(
                new FileUploadWrapperBean(thirdAppFile, null, null,
                        null, 2, CloudDataType.PRIVATE, false)
        );
        return uploadHandler.upload(info.getModule(), info.getPackageId(), new ArrayList<>(), wrapperBeanList, new FileTransferCallback() {
            @Override
            public void onFileProgress(@NonNull FileMetaBean fileMeta, double progress) {

            }

            @Override
            public void onFileResult(@NonNull FileMetaBean fileMeta, @NonNull FileResult fileResult) {
                BackupRestoreLog.debug("ThirdDataBackupErrorReportDbMgr", "report_db_file_id:" + fileMeta.getFileId());
                // An empty file id means the server did not accept the file, so the zip is kept
                // and no tracking event is sent.
                if (!TextUtils.isEmpty(fileMeta.getFileId())) {
                    zipFile.delete();
                    // The tracking event carries the check result's code, or null when no check
                    // result was given.
                    BackupRestoreCode code = errorCheckResult != null ? errorCheckResult.getCode() : null;
                    BackupTrackUtil.INSTANCE.trackThirdDataFile(info, code, fileMeta.getFileId(), source);
                }
            }
        });
    }
}
