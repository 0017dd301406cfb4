/*
 * Runs one split pass over a third-party app's data path and turns the outcome into a
 * BackupRestoreCode. split builds a CommonSplitStrategy from the factory's sender and data kit,
 * then runs its three handle steps in order, and each step polls a shared stop condition. That
 * condition wraps the caller's own condition: an external stop records a cancel code, and any
 * stored code other than success also counts as stop. So an exception, onAbort or setAbort ends
 * this pass and any later one. An optional listener hears onStart before the steps and onResult,
 * with timing and change data, after them.
 */
package ixvodor;

import app.backup.thirdapp.ThirdDataStatLogControl;
import backup.apkupload.StopCondition;
import cloud.zenvevia.thirdapp.ThirdAppStrategy;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.SplitPkgResultInfo;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.talnelia.split.ChangeFileData;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.concurrent.atomic.AtomicLong;

import talnelia.AbortListener;

public class ThirdDataSplitter implements AbortListener {

    /**
     * Replaced on each split call, so it holds the strategy of the most recent pass only.
     */
    private ixvodor.SplitStrategy splitTask;

    private final BackupRestoreThirdDataModuleInfo moduleInfo;

    private final String packageName;

    private final ThirdAppStrategy taskFactory;

    /**
     * Written only by setAbort; onAbort always passes false, so isAborted turns true only for
     * failures raised inside split.
     */
    private volatile boolean aborted = false;

    /**
     * Volatile so a code written by onAbort or setAbort on any thread is seen by the next stop
     * poll; once it is not success, every later poll reports stop.
     */
    private volatile BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();

    private final AtomicLong totalBytes;

    private final SplitListener listener;

    private final String dataDir;

    private final StopCondition stopCondition;

    public ThirdDataSplitter(BackupRestoreThirdDataModuleInfo moduleInfo, String packageName, ThirdAppStrategy taskFactory,
                             AtomicLong totalBytes, SplitListener listener, String dataDir, StopCondition stopCondition) {
        this.moduleInfo = moduleInfo;
        this.packageName = packageName;
        this.taskFactory = taskFactory;
        this.totalBytes = totalBytes;
        this.listener = listener;
        this.dataDir = dataDir;
        // Wraps the caller's condition instead of storing it, so every poll also runs checkStopped
        // and picks up stored failure codes.
        this.stopCondition = () -> ThirdDataSplitter.this.checkStopped(stopCondition);
    }

    @Override
    public void onAbort(BackupRestoreCode resultCode) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, "ThirdDataSplitter",
                "abort, thread = " + Thread.currentThread().getName() + ", code = " + resultCode);
        // Stores the code without setting the aborted flag, which stops this splitter while
        // isAborted stays false.
        ThirdDataSplitter.this.setAbort(resultCode, false);
    }

    public BackupRestoreCode split(ThirdAppFile thirdAppFile, boolean isSupportInclude) {
        // After an earlier failure or an external stop, returns the stored code before notifying
        // the listener, so neither onStart nor onResult fires.
        if (stopCondition.shouldStop()) {
            logSplit("execute stop", thirdAppFile, "code is: " + resultCode);
            return resultCode;
        }
        long startSplitTime = System.currentTimeMillis();
        logSplit("start split", thirdAppFile, "isInner = " + isSupportInclude);

        long begin = System.currentTimeMillis();
        SplitPkgResultInfo splitPkgResult = new SplitPkgResultInfo(thirdAppFile);
        if (listener != null) {
            listener.onStart(moduleInfo, thirdAppFile);
        }

        ChangeFileData changeFileData = null;
        try {
            String path = thirdAppFile.getPath();
            splitTask = new CommonSplitStrategy(moduleInfo, this.packageName, path,
                    isSupportInclude, taskFactory.createSender(), totalBytes, this, dataDir,
                    taskFactory.createDataKit());
            // Steps run in this fixed order, and each receives the wrapped condition, so a failure
            // in one can stop the ones after it.
            splitTask.handleUnExistFileGroupSplit(stopCondition);
            splitTask.handleNewFileSplit(stopCondition);
            splitTask.handleGroupInfo(stopCondition);
            // The cast always holds because splitTask was just given a CommonSplitStrategy; if a
            // step throws, this line is skipped and the change data stays null.
            changeFileData = ((CommonSplitStrategy) splitTask).getChangeFileData();
        } catch (Exception e) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, "ThirdDataSplitter",
                    "exception = " + e.getMessage());
            String msg = "split failed, exception = " + e.getMessage();
            // Any exception becomes a split error with the abort flag set, so isAborted turns true
            // and the wrapped condition stops later passes.
            setAbort(BackupRestoreCode.CREATOR.copyWithMsgAndSubError(
                    BackupRestoreCode.CREATOR.thirdDataSplitError(), msg, null), true);
        }
        // The logged code may also be a cancel or an onAbort code stored while the steps ran.
        logSplit("end split", thirdAppFile, "result code = " + resultCode
                + ", split time cost = " + (System.currentTimeMillis() - startSplitTime) + "ms");

        long endTs = System.currentTimeMillis();
        splitPkgResult.setStartTs(begin);
        splitPkgResult.setEndTs(endTs);
        // Example: begin 1000 and end 1250 give a cost of 250 ms; startSplitTime is a separate
        // timer used only for the log line above.
        splitPkgResult.setCostTs(endTs - begin);
        // Null change data is reported as no deleted or modified files; otherwise the data is
        // stored as JSON.
        if (changeFileData == null) {
            splitPkgResult.setHasFileDeleteOrModify(false);
        } else {
            splitPkgResult.setHasFileDeleteOrModify(true);
            splitPkgResult.setChangeFileData(GsonUtil.toJson2(changeFileData));
        }
        if (listener != null) {
            listener.onResult(moduleInfo, splitPkgResult);
        }

        return resultCode;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void setAbort(BackupRestoreCode code, boolean isAbort) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, "ThirdDataSplitter",
                "setAbort, thread = " + Thread.currentThread().getName() + ", code = " + code
                        + ", needAbortOtherTask" + isAbort);
        resultCode = code;
        aborted = isAbort;
    }

    private boolean checkStopped(StopCondition innerCondition) {
        if (innerCondition.shouldStop()) {
            resultCode = BackupRestoreCode.CREATOR.returnByCancel();
        }
        // True both for a cancel just recorded and for any earlier non-success code.
        return resultCode != BackupRestoreCode.CREATOR.success();
    }

    private void logSplit(String splitMessage, ThirdAppFile thirdAppFile, String other) {
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_SPLIT_DATA, "ThirdDataSplitter",
                splitMessage + ", thread = " + Thread.currentThread().getName()
                        + ", thirdAppFile = " + thirdAppFile + ", " + other);
    }

    /**
     * Optional: onResult follows every pass that gets past the early stop check, whether it
     * succeeded or failed.
     */
    public interface SplitListener {
        void onStart(BackupRestoreThirdDataModuleInfo moduleInfo, ThirdAppFile thirdAppFile);

        void onResult(BackupRestoreThirdDataModuleInfo moduleInfo, SplitPkgResultInfo splitPkgResult);
    }
}
