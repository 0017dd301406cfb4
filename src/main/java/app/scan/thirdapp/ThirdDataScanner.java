/*
 * Walks a third-party app's data tree recursively, skips paths matched by the module's
 * malicious-file list, its inner or external black list, or a caller filter, and collects files
 * into ScanInfo batches. Each full batch is written by BatchFileHandler, and then the split
 * listener's handleSplit runs; any leftover batch gets the same treatment after the walk. Stopping
 * is shared through abortCode: a listing failure, split failure, exception, external onAbort or
 * caller cancel sets it, and each recursion step checks stopCheck. execute creates a fresh
 * resultInfo and batch handler for each call and returns the final abortCode after notifying the
 * state listener.
 */
package app.scan.thirdapp;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ScanDirResultInfo;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import app.backup.thirdapp.ThirdDataStatLogControl;

import talnelia.AbortListener;
import talnelia.SplitFileListener;

import app.backup.thirdapp2.ThirdDataBackupTask.ThirdAppFileFilter;

import backup.apkupload.StopCondition;

import backup.files.ScanInfo;
import backup.files.ThirdAppUtils;

import cloud.zenvevia.thirdapp.ThirdAppStrategy;

public class ThirdDataScanner implements AbortListener {

    private final String taskTag;
    private final String packageName;
    private final ThirdAppStrategy dataKit;
    private final SplitFileListener scanHook;
    private final ScanStateListener stateListener;
    private final BackupRestoreThirdDataModuleInfo moduleInfo;
    /**
     * Created anew in each execute call; addFile counts files into it, so scanning must not start
     * before execute has set it.
     */
    private ScanDirResultInfo resultInfo;
    /**
     * Records only the flag passed to the last setAbort; the stop check never reads it.
     */
    private volatile boolean aborted = false;
    /**
     * Starts as success; stopCheck reports stop once it differs from CREATOR.success().
     */
    private volatile BackupRestoreCode abortCode = BackupRestoreCode.CREATOR.success();
    /**
     * Assigned in execute before scanning starts; addFile relies on it being set.
     */
    private BatchHandler batchHandler;
    private final StopCondition stopCheck;

    public ThirdDataScanner(BackupRestoreThirdDataModuleInfo moduleInfo, String packageName,
                            ThirdAppStrategy dataKit, ScanStateListener scanStateListener,
                            SplitFileListener scanHook, String taskTag, StopCondition stop) {
        this.moduleInfo = moduleInfo;
        this.packageName = packageName;
        this.dataKit = dataKit;
        this.stateListener = scanStateListener;
        this.scanHook = scanHook;
        this.taskTag = taskTag;
        // Stops when the caller cancels or an abort code has been set
        this.stopCheck = () -> shouldContinue(stop);
    }

    public interface ScanStateListener {
        void onScanStart(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppFile thirdAppFile);

        void onScanEnd(BackupRestoreThirdDataModuleInfo thirdDataModuleInfo, ScanDirResultInfo resultInfo);
    }

    /**
     * Adds the file and its computed key at matching indexes, counts it and notifies scanHook.
     * When the batch is full it is flushed and a new empty ScanInfo is returned, so callers must
     * keep using the returned instance.
     */
    private ScanInfo addFile(ThirdAppFile thirdAppFile, String rootPath, ScanInfo scanInfo) {
        if (thirdAppFile.getFileWrapperCompat() == null) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_DATA, "ThirdDataScanner", "addAndCheckFile, getFileWrapperCompat() is null");
            return scanInfo;
        }
        scanInfo.addFile(thirdAppFile.getFileWrapperCompat());
        scanInfo.addPath(ThirdAppUtils.computeFileKey(thirdAppFile.getFileWrapperCompat()));
        resultInfo.fileCount++;

        if (scanHook != null) {
            scanHook.onThirdAppFile(moduleInfo, thirdAppFile);
        }

        if (batchHandler.isBatchFull(scanInfo)) {
            batchHandler.handleScanBatch(rootPath, scanInfo, stopCheck);
            // Replaced before the split step so the flushed batch is not written again as the
            // remainder.
            scanInfo = newScanInfo();
            BackupRestoreCode paddingCode = handleBatch(rootPath);
            // A failing split result sets abortCode, which stops the walk at the next stopCheck.
            if (!paddingCode.isSuccessCode()) {
                setAbort(paddingCode, true);
            }
        }
        return scanInfo;
    }

    private BackupRestoreCode handleBatch(String rootPath) {
        // Once stopped, the split step is skipped and reported as success, so the earlier
        // abortCode is not overwritten.
        if (stopCheck.shouldStop()) {
            return BackupRestoreCode.CREATOR.success();
        }
        if (scanHook != null) {
            return scanHook.handleSplit(moduleInfo, packageName, dataKit, rootPath);
        }
        return BackupRestoreCode.CREATOR.success();
    }

    private ScanInfo newScanInfo() {
        return new ScanInfo();
    }

    /**
     * Returns true when scanning must stop. A caller cancel latches abortCode to returnByCancel,
     * so later checks keep stopping even if the caller's condition clears, and a code set by
     * onAbort stops the scan with no cancel at all.
     */
    private boolean shouldContinue(StopCondition caller) {
        if (caller.shouldStop()) {
            abortCode = BackupRestoreCode.CREATOR.returnByCancel();
        }
        return abortCode != BackupRestoreCode.CREATOR.success();
    }

    private void logScanFile(String funcName, ThirdAppFile thirdAppFile, String msg) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_DATA, "ThirdDataScanner",
                funcName + ", thread = " + Thread.currentThread().getName() + ", thirdAppFile = " + thirdAppFile + ", " + msg);
    }

    /**
     * Filters run in this order: stop check, malicious-file list, then the inner or external black
     * list chosen by isInner, then the caller filter. Files go to addFile; directories are listed
     * through a new data kit, and each child is scanned recursively with the same flags, passing
     * the current ScanInfo through every call.
     */
    private ScanInfo scanFile(ThirdAppFile thirdAppFile, String rootPath, ScanInfo scanInfo,
                              boolean isInner, ThirdAppFileFilter customBlackFilter) {
        if (stopCheck.shouldStop()) {
            logScanFile("scanFile stop", thirdAppFile, "code is: " + abortCode);
            return scanInfo;
        }
        // A null rule turns off all rule-based filters, leaving only the caller filter.
        if (moduleInfo.getThirdDataRule() != null
                && ThirdAppUtils.matchesAnyPattern(thirdAppFile.getPath(), moduleInfo.getThirdDataRule().getMaliciousFileFilterList())) {
            logScanFile("scanFile", thirdAppFile, "ignore potentially malicious files: " + thirdAppFile.getPath());
            return scanInfo;
        }
        if (isInner) {
            if (moduleInfo.getThirdDataRule() != null && moduleInfo.getThirdDataRule().getInnerEntity() != null
                    && ThirdAppUtils.matchesAnyPattern(thirdAppFile.getPath(), moduleInfo.getThirdDataRule().getInnerEntity().getBlackFilterList())) {
                logScanFile("scanFile", thirdAppFile, "ignore black filter list inner filePath: " + thirdAppFile.getPath());
                return scanInfo;
            }
        } else {
            if (moduleInfo.getThirdDataRule() != null && moduleInfo.getThirdDataRule().getExtEntity() != null
                    && ThirdAppUtils.matchesAnyPattern(thirdAppFile.getPath(), moduleInfo.getThirdDataRule().getExtEntity().getBlackFilterList())) {
                logScanFile("scanFile", thirdAppFile, "ignore black filter list sdcard filePath: " + thirdAppFile.getPath());
                return scanInfo;
            }
        }
        // A path is excluded when accept returns true.
        if (customBlackFilter != null && customBlackFilter.accept(thirdAppFile)) {
            logScanFile("scanFile", thirdAppFile, "ignore extra black filter list filePath: " + thirdAppFile.getPath());
            return scanInfo;
        }

        if (thirdAppFile.isFile()) {
            scanInfo = addFile(thirdAppFile, rootPath, scanInfo);
            return scanInfo;
        }
        // Listing uses the module's package id and isInner, so inner and external trees are listed
        // separately.
        IDataKit.DataResult dataResult = dataKit.createDataKit().listFiles(moduleInfo.getPackageId(), thirdAppFile.getPath(),
                packageName, isInner);

        if (dataResult.code != BackupRestoreCode.CREATOR.success()) {
            logScanFile("scanFile", thirdAppFile, "scanFile, getFileCompact fail code:" + dataResult.code);
            // A listing failure sets the returned code as abortCode with aborted true, which stops
            // the whole walk.
            setAbort(dataResult.code, true);
            return scanInfo;
        }
        // An empty or null listing is not an error; the directory simply adds nothing.
        if (dataResult.files == null || dataResult.files.isEmpty()) {
            logScanFile("scanFile", thirdAppFile, "scanFile, file list is null or empty");
            return scanInfo;
        }
        for (FileWrapperCompat wrapper : dataResult.files) {
            ThirdAppFile subFile = new ThirdAppFile(wrapper, isInner);
            scanInfo = scanFile(subFile, rootPath, scanInfo, isInner, customBlackFilter);
            // Checked after each child, so a failure deep in the recursion unwinds every level
            // without listing more directories.
            if (stopCheck.shouldStop()) {
                logScanFile("scanFile stop in loop", thirdAppFile, "code is: " + abortCode);
                return scanInfo;
            }
        }
        return scanInfo;
    }

    @Override
    public void onAbort(BackupRestoreCode code) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_DATA, "ThirdDataScanner",
                "abort, thread = " + Thread.currentThread().getName() + ", code = " + code);
        // An external abort sets the code but leaves aborted false.
        setAbort(code, false);
    }

    public BackupRestoreCode execute(ThirdAppFile thirdAppFile, boolean isInner, ThirdAppFileFilter customBlackFilter) {
        // When already stopped, the current code is returned without creating resultInfo or
        // notifying the state listener.
        if (stopCheck.shouldStop()) {
            logScanFile("execute stop", thirdAppFile, "code is: " + abortCode);
            return abortCode;
        }
        long startTime = System.currentTimeMillis();
        logScanFile("start scan", thirdAppFile, "isInner = " + isInner);
        resultInfo = new ScanDirResultInfo(thirdAppFile);
        long beginTs = System.currentTimeMillis();
        if (stateListener != null) {
            stateListener.onScanStart(moduleInfo, thirdAppFile);
        }
        try {
            // taskTag is passed as the handler's rootPath.
            batchHandler = new BatchFileHandler(this, moduleInfo, taskTag, scanHook);
            String rootPath = thirdAppFile.getPath();
            ScanInfo scanInfo = newScanInfo();
            scanInfo = scanFile(thirdAppFile, rootPath, scanInfo, isInner, customBlackFilter);
            // Files left under the 1000 threshold are flushed here; for example, 2350 files give
            // two full batches during the walk and a 350-file remainder. If the scan has stopped,
            // handleScanBatch writes nothing and handleBatch returns success.
            if (scanInfo.getFileCount() != 0) {
                logScanFile("handle remain scanInfo", thirdAppFile, "scanInfo is not empty");
                batchHandler.handleScanBatch(rootPath, scanInfo, stopCheck);
                BackupRestoreCode paddingCode = handleBatch(rootPath);
                if (!paddingCode.isSuccessCode()) {
                    setAbort(paddingCode, true);
                }
            } else {
                logScanFile("handle remain scanInfo", thirdAppFile, "scanInfo is empty");
            }
        } catch (Exception e) {
            BackupRestoreLog.debug("ThirdDataScanner", "exception = " + e + ", msg:" + e.getMessage());
            String errorMsg = "scan failed, exception = " + e + ", msg:" + e.getMessage();
            BackupRestoreCode code = BackupRestoreCode.CREATOR.copyWithMsgAndSubError(
                    BackupRestoreCode.CREATOR.thirdDataScanError(),
                    errorMsg, null);
            setAbort(code, true);
        }

        logScanFile("end scan", thirdAppFile, "result code = " + abortCode
                + ", scan time cost = " + (System.currentTimeMillis() - startTime) + "ms");
        long endTs = System.currentTimeMillis();
        // Timing and the final code are recorded even after a failure, before onScanEnd receives
        // them.
        resultInfo.setStartTs(beginTs);
        resultInfo.setEndTs(endTs);
        resultInfo.setCostTs(endTs - beginTs);
        resultInfo.setBackupRestoreCode(abortCode);
        if (stateListener != null) {
            stateListener.onScanEnd(moduleInfo, resultInfo);
        }
        // Success only when nothing has replaced abortCode.
        return abortCode;
    }

    /**
     * True only if the last setAbort passed true; onAbort sets it back to false.
     */
    public boolean isAborted() {
        return aborted;
    }

    /**
     * Overwrites both fields with no check, so the latest call decides the code and the flag.
     */
    public void setAbort(BackupRestoreCode code, boolean isNeedAbort) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_DATA, "ThirdDataScanner",
                "setAbort, thread = " + Thread.currentThread().getName() + ", code = " + code + ", needAbortOtherTask" + isNeedAbort);
        abortCode = code;
        aborted = isNeedAbort;
    }
}
