/*
 * Keeps one process-wide download manager that fronts a DownloadScheduler and fans each task event
 * out to a list of listeners. The constructor builds a dispatcher that, for every event carrying a
 * non-null record, calls the same method on each registered listener. That dispatcher is the
 * scheduler's only listener. Add, pause, resume and delete are passed straight to the scheduler,
 * which runs them later on its own thread, so these calls return before the work is done. start
 * links account logout to a full delete and asks the scheduler to reconcile the stored records.
 */
package app.sync.download;

import android.content.Context;

import account.callback.AccountLogoutListener;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;
import app.download3.RestoreDownloadTask;
import utils.CloudLog;
import cloud.dalvirex.DownloadNotificationManager;
import cloud.dalvirex.DownloadStatusListener;
import cloud.dalvetec.download.DownloadPerformanceListener;
import cloud.dalvetec.download.SyncCallback;
import cloud.dalvetec.download.SyncDownloadFilter;
import cloud.dalvetec.download.SyncDownloadListener;
import com.heytap.cloud.download.manager.limit.NetworkChangeMgr;
import com.heytap.cloud.scheduler.bean.CloudTaskThreadPoolConfig;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sync.download.SyncDownloadRepository;

public class DownloadManager2 implements AccountLogoutListener {
    private static final String TAG = "DownloadManager";
    private static final String MODULE_NAME = "syncDownloadModule";
    private static final String THREAD_NAME = "syncDownloadThread";
    /**
     * Passed as the first value of the thread-pool config that goes into every task start request.
     * The scheduler's own control thread is separate and single.
     */
    private static final int DOWNLOAD_THREAD_NUM = 2;

    private SyncDownloadListener dispatcher;
    private String moduleName;
    private final DownloadScheduler scheduler;
    private String taskClassName;
    private CloudTaskThreadPoolConfig threadPoolConfig;
    /**
     * Copy-on-write, so the dispatcher iterates a snapshot. A listener may therefore be added or
     * removed while an event is being delivered without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<SyncDownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once. JVM class initialisation makes it visible to every thread.
     */
    public static DownloadManager2 getInstance() {
        return DownloadManagerHolder.instance;
    }


    /**
     * Called from initDispatcher inside the constructor, so these two listeners are in place
     * before the scheduler exists to deliver any event.
     */
    private void registerDefaultListeners() {
        addListener(new DownloadStatusListener());
        addListener(new DownloadPerformanceListener());
    }

    private static class DownloadManagerHolder {
        private static DownloadManager2 instance = new DownloadManager2();
    }

    /**
     * Must run before the scheduler is constructed, because the constructor passes these three
     * fields to it. The class name set here is put into every task start request.
     */
    private void initConfig() {
        taskClassName = RestoreDownloadTask.class.getName();
        moduleName = MODULE_NAME;
        threadPoolConfig = new CloudTaskThreadPoolConfig(DOWNLOAD_THREAD_NUM, THREAD_NAME, 10000L);
    }
    private void initDispatcher() {
        // Forwards every scheduler event to all registered listeners
        this.dispatcher = new SyncDownloadListener() {
            @Override // cloud.dalvetec.download.SyncDownloadListener
            public void onDownloadPaused(SyncDownloadInfo syncDownloadInfo) {
                // A null record is logged and no listener is called. The same guard is repeated in
                // each of the seven callbacks.
                if (syncDownloadInfo != null) {
                    Iterator it = DownloadManager2.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncDownloadListener) it.next()).onDownloadPaused(syncDownloadInfo);
                    }
                    return;
                }
                CloudLog.error(DownloadManager2.TAG, "onPause, data is null");
            }

            @Override
            public void onDownloadProgress(SyncDownloadInfo syncDownloadInfo) {
                if (syncDownloadInfo != null) {
                    Iterator it = DownloadManager2.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncDownloadListener) it.next()).onDownloadProgress(syncDownloadInfo);
                    }
                    return;
                }
                CloudLog.error(DownloadManager2.TAG, "onProgress, data is null");
            }

            @Override
            public void onDownloadStarted(SyncDownloadInfo syncDownloadInfo) {
                if (syncDownloadInfo != null) {
                    Iterator it = DownloadManager2.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncDownloadListener) it.next()).onDownloadStarted(syncDownloadInfo);
                    }
                    return;
                }
                CloudLog.error(DownloadManager2.TAG, "onStart, data is null");
            }

            @Override
            public void onDownloadFailed(SyncDownloadInfo syncDownloadInfo) {
                if (syncDownloadInfo != null) {
                    Iterator it = DownloadManager2.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncDownloadListener) it.next()).onDownloadFailed(syncDownloadInfo);
                    }
                    return;
                }
                CloudLog.error(DownloadManager2.TAG, "onPending, data is null");
            }

            @Override // cloud.dalvetec.download.SyncDownloadListener
            public void onDownloadSucceeded(SyncDownloadInfo syncDownloadInfo) {
                if (syncDownloadInfo != null) {
                    Iterator it = DownloadManager2.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncDownloadListener) it.next()).onDownloadSucceeded(syncDownloadInfo);
                    }
                    return;
                }
                CloudLog.error(DownloadManager2.TAG, "onSuccess, data is null");
            }

            @Override // cloud.dalvetec.download.SyncDownloadListener
            public void onDownloadCompleted(SyncDownloadInfo syncDownloadInfo) {
                if (syncDownloadInfo != null) {
                    Iterator it = DownloadManager2.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncDownloadListener) it.next()).onDownloadCompleted(syncDownloadInfo);
                    }
                    return;
                }
                CloudLog.error(DownloadManager2.TAG, "onFailed, data is null");
            }

            @Override // cloud.dalvetec.download.SyncDownloadListener
            public void onDownloadCancelled(SyncDownloadInfo syncDownloadInfo) {
                if (syncDownloadInfo != null) {
                    Iterator it = DownloadManager2.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncDownloadListener) it.next()).onDownloadCancelled(syncDownloadInfo);
                    }
                    return;
                }
                CloudLog.error(DownloadManager2.TAG, "onCancel, data is null");
            }
        };
        registerDefaultListeners();
    }

    /**
     * The list is handed over as it is; the file-key check, storage and task start all happen
     * later on the scheduler thread.
     */
    public void addDownloads(List<SyncDownloadInfo> list) {
        this.scheduler.addTasks(list);
    }

    public void deleteAll(SyncDownloadCode syncDownloadCode, SyncCallback syncCallback) {
        this.scheduler.deleteAllTasks(syncDownloadCode, syncCallback);
    }

    public void deleteTasks(List<SyncDownloadInfo> list, SyncDownloadCode syncDownloadCode, SyncCallback syncCallback) {
        this.scheduler.deleteTasks(list, syncDownloadCode, syncCallback);
    }

    /**
     * The logout listener is registered first, and the reset is only queued, so it runs later on
     * the scheduler thread. The context is needed here only for the network-change registration.
     */
    public void start(Context context) {
        CloudAccountManager.getInstance().addLogoutListener(this);
        this.scheduler.resetDataAsync();
        NetworkChangeMgr.INSTANCE.register(context);
    }

    public void pauseAll(SyncDownloadCode syncDownloadCode, SyncCallback syncCallback) {
        this.scheduler.pauseAllTasks(syncDownloadCode, syncCallback);
    }

    public void pauseTask(SyncDownloadInfo syncDownloadInfo, SyncDownloadCode syncDownloadCode) {
        this.scheduler.pauseTask(syncDownloadInfo, syncDownloadCode);
    }

    /**
     * Reads the repository directly on the caller's thread, so operations still waiting in the
     * scheduler queue are not reflected yet.
     */
    public List<SyncDownloadInfo> getAllDownloads() {
        return SyncDownloadRepository.getInstance().getAll();
    }

    /**
     * Null and an already present listener (compared with equals) are ignored, so each listener
     * receives every event once.
     */
    public void addListener(SyncDownloadListener syncDownloadListener) {
        if (syncDownloadListener == null || this.listeners.contains(syncDownloadListener)) {
            return;
        }
        this.listeners.add(syncDownloadListener);
    }

    /**
     * A null filter resumes every paused record.
     */
    public void resumeAll(SyncCallback syncCallback, SyncDownloadFilter syncDownloadFilter) {
        this.scheduler.resumeAllTasks(syncCallback, syncDownloadFilter);
    }

    public void resumeTask(SyncDownloadInfo syncDownloadInfo) {
        this.scheduler.resumeTask(syncDownloadInfo);
    }

    @Override
    public void onAccountLogout(CloudAccountEntity cloudAccountEntity) {
        DownloadNotificationManager.getInstance().clearDownloadNotification();
        deleteAll(SyncDownloadCode.ACCOUNT_LOGOUT_CANCEL, null);
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(SyncDownloadListener syncDownloadListener) {
        if (syncDownloadListener != null) {
            this.listeners.remove(syncDownloadListener);
        }
    }

    /**
     * The order matters: the dispatcher and the config must exist before the final scheduler field
     * is assigned, because both are passed to its constructor.
     */
    private DownloadManager2() {
        initDispatcher();
        initConfig();
        this.scheduler = new DownloadScheduler(this.taskClassName, this.moduleName, this.threadPoolConfig, this.dispatcher);
    }


}
