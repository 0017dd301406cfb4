/*
 * Writes one batch of scanned files into the module's file-detail store. Files whose keys are
 * already recorded are marked as present on the device; the rest become new records, are reported
 * to the listener and are inserted together. ThirdDataScanner fills a ScanInfo, calls
 * handleScanBatch whenever isBatchFull reports true, and calls it once more for any remainder.
 * Paths and files in ScanInfo are read by matching index, so both lists must hold at least
 * getFileCount entries in the same order.
 */
package app.scan.thirdapp;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import app.backup.thirdapp.ThirdDataStatLogControl;

import talnelia.SplitFileListener;

import backup.apkupload.StopCondition;

import backup.files.ScanInfo;

import java.util.LinkedList;
import java.util.List;

public class BatchFileHandler implements BatchHandler {
    private final SplitFileListener listener;
    /**
     * Passed as the second root to buildFileDetailBean, separate from the per-call rootPath;
     * ThirdDataScanner supplies its task tag here.
     */
    private final String rootPath;
    private final ThirdDataScanner scanner;
    private final BackupRestoreThirdDataModuleInfo moduleInfo;

    public BatchFileHandler(ThirdDataScanner scanner, BackupRestoreThirdDataModuleInfo moduleInfo,
                            String rootPath, SplitFileListener scanHook) {
        this.scanner = scanner;
        this.moduleInfo = moduleInfo;
        this.rootPath = rootPath;
        this.listener = scanHook;
    }

    private void logInfo(String funcName, String rootPath, String msg) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SCAN_DATA, "CommonScanStrategy",
                funcName + ", thread = " + Thread.currentThread().getName() + ", rootPath = " + rootPath + ", " + msg);
    }

    @Override
    public void handleScanBatch(String rootPath, ScanInfo scanInfo, StopCondition stopCondition) {
        // A null stopCondition never stops the batch; once it reports stop, nothing from this
        // batch is written.
        if (stopCondition != null && stopCondition.shouldStop()) {
            logInfo("handleScanBatchFile", rootPath, "handleScanBatchFile stop");
            return;
        }
        logInfo("handleScanBatchFile", rootPath, "scanInfo = " + scanInfo);
        List<String> existKeyList = new LinkedList<>();
        // Files of this batch that are already recorded are only marked as present locally
        List<FileDetailBean> existInDbFileList = FileDetailRepository.getInstance(moduleInfo.getModule()).
                getFilesByKeys(scanInfo.getPaths());
        logInfo("handleScanBatchFile", rootPath, "existInDbFileList count = " + existInDbFileList.size());
        if (!existInDbFileList.isEmpty()) {
            for (FileDetailBean item : existInDbFileList) {
                item.setLocalFileExist(true);
                existKeyList.add(item.getFileKey());
            }
            FileDetailRepository.getInstance(moduleInfo.getModule()).updateFiles(existInDbFileList);
        }
        List<FileDetailBean> newFileDetailList = new LinkedList<>();
        for (int i = 0; i < scanInfo.getFileCount(); i++) {
            String key = scanInfo.getPaths().get(i);
            FileWrapperCompat fileWrapperCompat = scanInfo.getFiles().get(i);
            // Each path is checked against the keys just updated; a path listed twice in the batch
            // and absent from the store yields two new records.
            if (!existKeyList.contains(key)) {
                FileDetailBean fileDetailBean = FileDetailBean.buildFileDetailBean(fileWrapperCompat,
                        key, rootPath, this.rootPath);
                listener.onFileDetail(moduleInfo, fileDetailBean);
                newFileDetailList.add(fileDetailBean);
            }
        }
        logInfo("handleScanBatchFile", rootPath, "newFileDetailList count = " + newFileDetailList.size());
        if (!newFileDetailList.isEmpty()) {
            // Inserts run only after every new record has gone to the listener, so the listener
            // sees records before they are stored.
            FileDetailRepository.getInstance(moduleInfo.getModule()).insertFiles(newFileDetailList);
        }
    }

    @Override
    public boolean isBatchFull(ScanInfo scanInfo) {
        // A batch is flushed once it holds 1000 files; for example, adding the 1000th file makes
        // addFile call handleScanBatch.
        return scanInfo.getFileCount() >= 1000;
    }
}
