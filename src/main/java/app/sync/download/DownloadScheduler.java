/*
 * Runs every download control operation on one private worker thread and drives each download
 * through CloudTaskTransferMgr. Each public method only queues a do* step, so operations run one
 * at a time in the order they were submitted. Pause-all and delete-all block that thread until the
 * transfer manager reports that the module's tasks have stopped. Records live in
 * SyncDownloadRepository, where the file key is used for deduplication and the record id as the
 * task identifier. Events from running tasks arrive in taskCallback, which turns the record's
 * transfer status into one call on the listener given at construction.
 */
package app.sync.download;

import android.os.Bundle;

import app.context.GlobalContext;
import account.manager.CloudAccountManager;
import app.cloudtask.CloudTaskTransferMgr;
import cloud.dalvetec.download.SyncCallback;
import cloud.dalvetec.download.SyncDownloadFilter;
import cloud.dalvetec.download.SyncDownloadListener;
import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils;
import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.scheduler.bean.CloudScheduleError;
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;
import com.heytap.cloud.scheduler.bean.CloudTaskThreadPoolConfig;
import com.heytap.cloud.scheduler.bean.TaskEventCallback;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sync.download.SyncDownloadRepository;

public class DownloadScheduler {
    private static final String TAG = "DownloadScheduler";

    /**
     * Receives every task event; DownloadManager2 passes its dispatcher here.
     */
    private final SyncDownloadListener listener;
    private final String moduleName;
    private final ThreadPoolExecutor executor;
    private final String taskClassName;
    private final CloudTaskThreadPoolConfig threadPoolConfig;

    /**
     * Shared by every task started through startTask. Each event carries the record under the same
     * "task_data" key that startTask writes.
     */
    private final TaskEventCallback taskCallback = new TaskEventCallback() {
        @Override // com.heytap.cloud.scheduler.bean.TaskEventCallback
        public void onFinish(Bundle bundle) {
            SyncDownloadInfo syncDownloadInfo = (SyncDownloadInfo) bundle.getParcelable("task_data");
            if (syncDownloadInfo != null) {
                // SUCCESS maps to onDownloadSucceeded and FAILED maps to onDownloadCompleted. Any
                // other status at finish produces no listener call and no log.
                if (syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.SUCCESS.getStatus()) {
                    DownloadScheduler.this.listener.onDownloadSucceeded(syncDownloadInfo);
                    return;
                } else {
                    if (syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.FAILED.getStatus()) {
                        DownloadScheduler.this.listener.onDownloadCompleted(syncDownloadInfo);
                        return;
                    }
                    return;
                }
            }
            CloudLog.error(DownloadScheduler.TAG, "onFinish, data is null");
        }

        @Override
        public void onProgress(Bundle bundle) {
            SyncDownloadInfo syncDownloadInfo = (SyncDownloadInfo) bundle.getParcelable("task_data");
            if (syncDownloadInfo != null) {
                DownloadScheduler.this.listener.onDownloadProgress(syncDownloadInfo);
            } else {
                CloudLog.error(DownloadScheduler.TAG, "onProgress, data is null");
            }
        }

        @Override // com.heytap.cloud.scheduler.bean.TaskEventCallback
        public void onStart(Bundle bundle) {
            SyncDownloadInfo syncDownloadInfo = (SyncDownloadInfo) bundle.getParcelable("task_data");
            if (syncDownloadInfo != null) {
                DownloadScheduler.this.listener.onDownloadStarted(syncDownloadInfo);
            } else {
                CloudLog.error(DownloadScheduler.TAG, "onStart, data is null");
            }
        }

        @Override
        public void onStop(Bundle bundle) {
            SyncDownloadInfo syncDownloadInfo = (SyncDownloadInfo) bundle.getParcelable("task_data");
            if (syncDownloadInfo != null) {
                // PAUSED reports a pause and CANCELED reports a cancellation. Any other status at
                // stop is passed over without a log.
                if (syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.PAUSED.getStatus()) {
                    DownloadScheduler.this.listener.onDownloadPaused(syncDownloadInfo);
                    return;
                } else {
                    if (syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.CANCELED.getStatus()) {
                        DownloadScheduler.this.listener.onDownloadCancelled(syncDownloadInfo);
                        return;
                    }
                    return;
                }
            }
            CloudLog.error(DownloadScheduler.TAG, "onStop, data is null");
        }

        @Override
        public void onScheduleFail(CloudStartTaskParam cloudStartTaskParam, CloudScheduleError cloudScheduleError) {
            // The record is read from the start request's own bundle. It is marked FAILED with
            // SCHEDULE_FAIL_ERROR and the current time, saved, and then reported through
            // onDownloadCompleted, the same call a FAILED finish gets.
            SyncDownloadInfo syncDownloadInfo = (SyncDownloadInfo) cloudStartTaskParam.getTaskParam().getParcelable("task_data");
            if (syncDownloadInfo != null) {
                syncDownloadInfo.setTransferStatus(Constants.TransferStatus.FAILED.getStatus());
                syncDownloadInfo.setSyncDownloadCode(SyncDownloadCode.SCHEDULE_FAIL_ERROR);
                syncDownloadInfo.setUpdateTime(System.currentTimeMillis());
                SyncDownloadRepository.getInstance().update(Arrays.asList(syncDownloadInfo));
                DownloadScheduler.this.listener.onDownloadCompleted(syncDownloadInfo);
                return;
            }
            CloudLog.error(DownloadScheduler.TAG, "onScheduleFail, data is null");
        }
    };

    /**
     * str is the task class name put into every start request. str2 is the module name that scopes
     * every start, stop, stop-all and isRunning call.
     */
    public DownloadScheduler(String str, String str2, CloudTaskThreadPoolConfig cloudTaskThreadPoolConfig, SyncDownloadListener syncDownloadListener) {
        this.taskClassName = str;
        this.moduleName = str2;
        this.threadPoolConfig = cloudTaskThreadPoolConfig;
        this.listener = syncDownloadListener;
        this.executor = createExecutor();
    }

    /**
     * The stop-all result bundle is not read; this callback only releases the thread waiting in
     * doDeleteAll.
     */
    private static void releaseDeleteLatch(CountDownLatch countDownLatch, Bundle bundle) {
        countDownLatch.countDown();
    }

    private static void releasePauseLatch(CountDownLatch countDownLatch, Bundle bundle) {
        countDownLatch.countDown();
    }

    private void doPauseAll(SyncDownloadCode syncDownloadCode, final SyncCallback syncCallback) {
        CloudLog.warn(TAG, "pauseAllTasks");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_stop_code", syncDownloadCode);
        // A count of one, released by the single stop-all callback. If that callback never
        // arrives, the scheduler thread stays blocked and every later queued operation waits with
        // it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        CloudTaskTransferMgr.getInstance().stopAllTasks(GlobalContext.getContext(), this.moduleName, bundle,
                bundle2 -> DownloadScheduler.releasePauseLatch(countDownLatch, bundle2));
        // Block until all tasks of this module have been stopped
        try {
            // An interrupt ends the wait early. The error is logged and syncCallback is still
            // called below.
            countDownLatch.await();
        } catch (InterruptedException e) {
            CloudLog.error(TAG, "pauseAllTasks, e = " + e);
        }
        if (syncCallback != null) {
            syncCallback.onComplete();
        }
    }

    private void doPauseTask(SyncDownloadInfo syncDownloadInfo, SyncDownloadCode syncDownloadCode) {
        CloudLog.warn(TAG, "pauseTask");
        // Only PENDING or TRANSFERRING records are stopped; null or any other status is only
        // logged. The status checked is the one on the passed object, not one reloaded from the
        // repository.
        if (canPause(syncDownloadInfo)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_stop_code", syncDownloadCode);
            // The task is addressed by the record id as a string, the same key that isRunning and
            // doDeleteTasks use.
            CloudTaskTransferMgr.getInstance().stopTask(GlobalContext.getContext(), this.moduleName, String.valueOf(syncDownloadInfo.getId()), bundle);
        } else {
            CloudLog.error(TAG, "task can not be paused, data = " + syncDownloadInfo);
        }
    }

    private void resetData() {
        // Runs once start queues it. With too little internal space nothing is changed; when no
        // account is logged in, every task is deleted; otherwise stale PENDING or TRANSFERRING
        // records are paused.
        if (!LocalSpaceUtils.hasEnoughInternalSpace()) {
            CloudLog.error(TAG, "resetData, has no internal space");
        } else if (!CloudAccountManager.getInstance().isLogin2()) {
            // This runs on the scheduler thread, so the call only queues doDeleteAll behind the
            // current step instead of running it here.
            deleteAllTasks(SyncDownloadCode.ACCOUNT_LOGOUT_CANCEL, null);
        } else {
            pauseNonRunning();
        }
    }

    private void doResumeAll(SyncDownloadFilter syncDownloadFilter, SyncCallback syncCallback) {
        CloudLog.warn(TAG, "resumeAllTasks");
        ArrayList arrayList = new ArrayList();
        // Only PAUSED records are candidates, and the filter, when one is given, narrows them
        // further.
        List<SyncDownloadInfo> byStatuses = SyncDownloadRepository.getInstance().getByStatuses(Arrays.asList(Integer.valueOf(Constants.TransferStatus.PAUSED.getStatus())));
        if (syncDownloadFilter != null) {
            for (SyncDownloadInfo syncDownloadInfo : byStatuses) {
                if (syncDownloadFilter.accept(syncDownloadInfo)) {
                    arrayList.add(syncDownloadInfo);
                }
            }
        } else {
            arrayList.addAll(byStatuses);
        }
        if (!arrayList.isEmpty()) {
            // Every chosen record moves to PENDING and the whole batch is saved before any
            // listener hears of it. A listener that reads the repository therefore already sees
            // the new status.
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((SyncDownloadInfo) it.next()).setTransferStatus(Constants.TransferStatus.PENDING.getStatus());
            }
            SyncDownloadRepository.getInstance().update(arrayList);
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                // Each resumed record, now PENDING, is reported through onDownloadFailed before
                // its task is started.
                this.listener.onDownloadFailed((SyncDownloadInfo) it2.next());
            }
            // The callback fires before the tasks are started, so completion here means the
            // records were queued for download, not that they were downloaded.
            if (syncCallback != null) {
                syncCallback.onComplete();
            }
            CloudLog.warn(TAG, "resumeList size = " + arrayList.size());
            Iterator it3 = arrayList.iterator();
            while (it3.hasNext()) {
                startTask((SyncDownloadInfo) it3.next());
            }
            return;
        }
        CloudLog.error(TAG, "resume list is empty");
        // The callback is called on the empty path as well, so a caller waiting on it is released
        // on both paths.
        if (syncCallback != null) {
            syncCallback.onComplete();
        }
    }

    private void doResumeTask(SyncDownloadInfo syncDownloadInfo) {
        CloudLog.warn(TAG, "resumeTask");
        // Only a PAUSED record resumes. It goes through the same sequence as resume-all: set
        // PENDING, save, notify, then start.
        if (canResume(syncDownloadInfo)) {
            syncDownloadInfo.setTransferStatus(Constants.TransferStatus.PENDING.getStatus());
            SyncDownloadRepository.getInstance().update(Arrays.asList(syncDownloadInfo));
            this.listener.onDownloadFailed(syncDownloadInfo);
            startTask(syncDownloadInfo);
            return;
        }
        CloudLog.error(TAG, "task can not be resumed, data = " + syncDownloadInfo);
    }

    private void pauseNonRunning() {
        // Records left PENDING or TRANSFERRING without a live task in this module are marked
        // PAUSED with MANUAL_PAUSE, so a later resume picks them up. Records whose task is still
        // running keep their status.
        List<SyncDownloadInfo> byStatuses = SyncDownloadRepository.getInstance().getByStatuses(Arrays.asList(Integer.valueOf(Constants.TransferStatus.PENDING.getStatus()), Integer.valueOf(Constants.TransferStatus.TRANSFERRING.getStatus())));
        ArrayList arrayList = new ArrayList();
        for (SyncDownloadInfo syncDownloadInfo : byStatuses) {
            if (!isRunning(String.valueOf(syncDownloadInfo.getId()))) {
                syncDownloadInfo.setTransferStatus(Constants.TransferStatus.PAUSED.getStatus());
                syncDownloadInfo.setSyncDownloadCode(SyncDownloadCode.MANUAL_PAUSE);
                arrayList.add(syncDownloadInfo);
            }
        }
        // Saved in one batch. The list is empty when every matching task is running or no record
        // matched.
        SyncDownloadRepository.getInstance().update(arrayList);
    }

    /**
     * Packs the record under "task_data" and starts it with this module's name, task class and
     * pool config. All later status events for it come back through taskCallback.
     */
    private void startTask(SyncDownloadInfo syncDownloadInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("task_data", syncDownloadInfo);
        CloudStartTaskParam cloudStartTaskParam = new CloudStartTaskParam(this.moduleName, this.taskClassName, this.threadPoolConfig, bundle);
        CloudTaskTransferMgr.getInstance().startTask(GlobalContext.getContext(), cloudStartTaskParam, this.taskCallback);
    }

    private ThreadPoolExecutor createExecutor() {
        // One core thread and at most one thread, with an unbounded queue. Operations never run in
        // parallel, and a submission is not rejected for lack of queue space. Because the core
        // size equals the maximum, the ten-second keep-alive does not retire the thread, since
        // core threads don't time out by default.
        return new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), runnable -> DownloadScheduler.newSchedulerThread(runnable));
    }

    // Splits the incoming tasks into those to insert and stored records to replace; stored active tasks are skipped
    private void classifyTasks(List<SyncDownloadInfo> list, List<SyncDownloadInfo> list2, List<SyncDownloadInfo> list3) {
        // Take incoming keys A, B and C, where A is stored as PAUSED, B is stored with a finished
        // status and C is not stored. A is skipped, the stored B goes to list3, and the incoming B
        // and C go to list2.
        LinkedList linkedList = new LinkedList();
        for (SyncDownloadInfo syncDownloadInfo : list) {
            linkedList.add(syncDownloadInfo.getFileKey());
        }
        // One repository lookup covers every key, instead of one lookup per task.
        Map<String, SyncDownloadInfo> byFileKeys = SyncDownloadRepository.getInstance().getByFileKeys(linkedList);
        for (SyncDownloadInfo syncDownloadInfo2 : list) {
            if (byFileKeys.containsKey(syncDownloadInfo2.getFileKey())) {
                SyncDownloadInfo syncDownloadInfo3 = byFileKeys.get(syncDownloadInfo2.getFileKey());
                // isActive counts PAUSED as active, so a paused download is neither replaced nor
                // restarted by a new request for the same file.
                if (isActive(syncDownloadInfo3)) {
                    CloudLog.warn(TAG, "task is running, ignored, task file key = " + syncDownloadInfo2.getFileKey());
                } else {
                    list3.add(syncDownloadInfo3);
                    list2.add(syncDownloadInfo2);
                }
            } else {
                // Two incoming entries with the same unstored key both land here, and both are
                // inserted.
                list2.add(syncDownloadInfo2);
            }
        }
    }

    /**
     * Narrower than isActive: a PAUSED record cannot be paused again.
     */
    private boolean canPause(SyncDownloadInfo syncDownloadInfo) {
        return syncDownloadInfo != null && (syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.PENDING.getStatus() || syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.TRANSFERRING.getStatus());
    }

    private boolean canResume(SyncDownloadInfo syncDownloadInfo) {
        return syncDownloadInfo != null && syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.PAUSED.getStatus();
    }

    /**
     * Asks the transfer manager whether a task with this id string is live in this module.
     * pauseNonRunning uses it to tell stale records from running ones.
     */
    private boolean isRunning(String str) {
        return CloudTaskTransferMgr.getInstance().isRunning(GlobalContext.getContext(), this.moduleName, str);
    }

    private boolean isActive(SyncDownloadInfo syncDownloadInfo) {
        return syncDownloadInfo != null && (syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.PENDING.getStatus() || syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.TRANSFERRING.getStatus() || syncDownloadInfo.getTransferStatus() == Constants.TransferStatus.PAUSED.getStatus());
    }

    private void doAddTasks(List<SyncDownloadInfo> list) {
        CloudLog.warn(TAG, "addTasks");
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        classifyTasks(list, arrayList, arrayList2);
        // The stored records being replaced are deleted first, and only then are the incoming
        // records inserted.
        if (!arrayList2.isEmpty()) {
            SyncDownloadRepository.getInstance().delete(arrayList2);
        }
        if (!arrayList.isEmpty()) {
            CloudLog.warn(TAG, "insertList size = " + arrayList.size());
            // Tasks are started only after the insert, because stop and isRunning address a task
            // by its record id.
            SyncDownloadRepository.getInstance().insertAndAssignIds(arrayList);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                startTask((SyncDownloadInfo) it.next());
            }
            return;
        }
        CloudLog.warn(TAG, "insert list is empty");
    }

    private static Thread newSchedulerThread(Runnable runnable) {
        // Every thread from this factory gets the same name, and the executor holds at most one at
        // a time.
        return new Thread(runnable, "DownloadScheduler thread # ");
    }

    private void doDeleteAll(SyncDownloadCode syncDownloadCode, final SyncCallback syncCallback) {
        CloudLog.warn(TAG, "deleteAllTasks");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_stop_code", syncDownloadCode);
        // A count of one, released by the stop-all callback; until it fires, this thread and every
        // queued operation behind it wait.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        CloudTaskTransferMgr.getInstance().stopAllTasks(GlobalContext.getContext(), this.moduleName, bundle,
                bundle2 -> DownloadScheduler.releaseDeleteLatch(countDownLatch, bundle2));
        // Records are cleared only after all tasks have been stopped
        try {
            countDownLatch.await();
            // Reached only when the wait returns normally. On an interrupt the catch skips
            // clearAll, but syncCallback is still called.
            SyncDownloadRepository.getInstance().clearAll();
        } catch (InterruptedException e) {
            CloudLog.error(TAG, "deleteAllTasks, e = " + e);
        }
        if (syncCallback != null) {
            syncCallback.onComplete();
        }
    }

    private void doDeleteTasks(List<SyncDownloadInfo> list, SyncDownloadCode syncDownloadCode, SyncCallback syncCallback) {
        CloudLog.warn(TAG, "deleteTasks");
        // Unlike delete-all, each stop is only requested, without waiting for the task to report
        // back. The records are deleted right after the requests go out.
        for (SyncDownloadInfo syncDownloadInfo : list) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_stop_code", syncDownloadCode);
            CloudTaskTransferMgr.getInstance().stopTask(GlobalContext.getContext(), this.moduleName, String.valueOf(syncDownloadInfo.getId()), bundle);
        }
        SyncDownloadRepository.getInstance().delete(list);
        if (syncCallback != null) {
            syncCallback.onComplete();
        }
    }

    public void pauseAllTasks(final SyncDownloadCode syncDownloadCode, final SyncCallback syncCallback) {
        // Like every public method here, this only queues the work and returns; the do* step runs
        // later on the scheduler thread, in submission order.
        this.executor.execute(() -> doPauseAll(syncDownloadCode, syncCallback));
    }

    public void pauseTask(final SyncDownloadInfo syncDownloadInfo, final SyncDownloadCode syncDownloadCode) {
        this.executor.execute(() -> doPauseTask(syncDownloadInfo, syncDownloadCode));
    }

    public void resetDataAsync() {
        // Queued once by DownloadManager2.start. Any operation submitted after start is queued
        // behind this reset.
        this.executor.execute(() -> resetData());
    }

    public void resumeAllTasks(final SyncCallback syncCallback, final SyncDownloadFilter syncDownloadFilter) {
        this.executor.execute(() -> doResumeAll(syncDownloadFilter, syncCallback));
    }

    public void resumeTask(final SyncDownloadInfo syncDownloadInfo) {
        this.executor.execute(() -> doResumeTask(syncDownloadInfo));
    }

    public void addTasks(final List<SyncDownloadInfo> list) {
        // The list is read later on the scheduler thread, so the caller must not change it after
        // handing it over.
        this.executor.execute(() -> doAddTasks(list));
    }

    public void deleteAllTasks(final SyncDownloadCode syncDownloadCode, final SyncCallback syncCallback) {
        // Also queued by resetData when no account is logged in, and by DownloadManager2 on logout
        // with a null callback.
        this.executor.execute(() -> doDeleteAll(syncDownloadCode, syncCallback));
    }

    public void deleteTasks(final List<SyncDownloadInfo> list, final SyncDownloadCode syncDownloadCode, final SyncCallback syncCallback) {
        // The records are used as they are passed, and only their ids are needed to stop the tasks
        // before the records are deleted.
        this.executor.execute(() -> doDeleteTasks(list, syncDownloadCode, syncCallback));
    }
}
