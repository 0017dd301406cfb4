/*
 * Coordinates link-backup collection work through one handler thread: the public send methods post
 * message codes, and the handler dispatches them to a backup pass over pending link entries, a
 * server state query, or a fetch of the module-to-directory configuration. Database reads and
 * network requests mostly run on the disk-IO executor, so their results, notifications and UI
 * refreshes happen on that executor's thread. Each backup pass that finds data ends by scheduling
 * a delayed state query. A state query that gets server data and a backup pass both finish in
 * notifyUiUpdate, which picks notifications and refreshes the transfer UI. A network listener,
 * holding the manager through a weak reference, re-posts or dismisses the collecting notification,
 * and two concurrent maps cache directory ids and file paths that are fetched on demand.
 */
package com.nearme.dalnetia.module.collection;

import devicemonitor.DeviceStatusManager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.nearme.dalnetia.data.bean.LinkBackupData;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.data.bean.response.CollectConfigResp;
import com.nearme.dalnetia.data.bean.response.FilePathResp;
import com.nearme.dalnetia.data.bean.response.LinkBackupResp;
import com.nearme.dalnetia.data.bean.response.QueryFileStateResp;
import com.nearme.dalnetia.data.bean.response.RetryCollectResp;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;

import devicestatus.DeviceStatusListener;

import startup.ModuleInitializer;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import thread.NamedHandlerThread;

import app.contract.AccountProvider;
import common.DeviceInfoUtil;

import y3.UploadPrefs;

public class CollectManager {

    /**
     * Delay of 60,000 ms before a delayed state query fires.
     */
    private static final long TIME_QUERY_STATE_DELAY = 60 * 1000;
    /**
     * A trigger that arrives while mQuerying is set and within 30,000 ms of sLastQueryTime is
     * dropped. After that window the flag is treated as stale and a new query starts.
     */
    private static final long TIME_QUERY_TRIGGER_CONTROL = 30 * 1000;
    /**
     * Start time in milliseconds of the last dispatched query, written and read in
     * onTriggerQueryState on the handler thread.
     */
    private static long sLastQueryTime;
    /**
     * Module name to directory id, filled by getConfigBlock. Entries are only added or overwritten
     * in this class, never removed.
     */
    private ConcurrentHashMap<String, String> mDirMap = new ConcurrentHashMap<>();
    //缓存文件路径
    private ConcurrentHashMap<String, String> mFilePathMap = new ConcurrentHashMap<>();
    private static final String TAG = "CollectManager";
    /**
     * volatile is needed by the double-checked locking in getInstance, so that other threads see a
     * fully built instance.
     */
    private static volatile CollectManager sInstance;
    private HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper, so every Msg code is handled one at a time on that thread.
     */
    private Handler mCollectHandler;
    private DeviceStatusListenerImpl mDeviceStatusListenerImpl;
    /**
     * Set just before a state query is handed to the executor and cleared by that runnable when it
     * ends. It is read on the handler thread to stop overlapping queries.
     */
    private AtomicBoolean mQuerying = new AtomicBoolean(false);

    /**
     * Both query codes reach the same handler branch. Keeping the delayed one separate lets
     * sendMsgQueryState remove pending delayed queries without touching immediate ones.
     */
    public interface Msg {
        int MSG_BACKUP_LINK = 1;
        int MSG_DELAY_QUERY_STATE = 2;
        int MSG_QUERY_STATE = 3;
        int MSG_GET_CONFIG = 4;
    }

    /**
     * The first call builds the instance, and building it starts the handler thread and registers
     * the network listener.
     */
    public static CollectManager getInstance() {
        if (sInstance == null) {
            synchronized (CollectManager.class) {
                if (sInstance == null) {
                    sInstance = new CollectManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The thread must be started before getLooper, because HandlerThread.getLooper returns null
     * for a thread that is not alive and the handler could then not be created.
     */
    private CollectManager() {
        mHandlerThread = new NamedHandlerThread("CollectManager");
        mHandlerThread.start();
        mCollectHandler = initHandler(mHandlerThread.getLooper());
        // Network callbacks can arrive as soon as this registration returns.
        registerNetworkListener();
    }

    private Handler initHandler(Looper looper) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    case Msg.MSG_BACKUP_LINK:
                        onCollectDataChange();
                        break;
                    case Msg.MSG_QUERY_STATE:
                    case Msg.MSG_DELAY_QUERY_STATE:
                        onTriggerQueryState();
                        break;
                    case Msg.MSG_GET_CONFIG:
                        onGetCollectConfig();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Returns at once; the handler hands the request to the executor in onGetCollectConfig.
     */
    public void sendMsgGetConfig() {
        Message obtain = mCollectHandler.obtainMessage();
        obtain.what = Msg.MSG_GET_CONFIG;
        mCollectHandler.sendMessage(obtain);
    }

    public void sendMsgBackLink() {
        Message obtain = mCollectHandler.obtainMessage();
        obtain.what = Msg.MSG_BACKUP_LINK;
        mCollectHandler.sendMessage(obtain);
    }

    /**
     * When delay is true, any pending delayed query is removed first. Repeated calls therefore
     * push the query to 60 s after the last call. Immediate queries are not deduplicated here; the
     * mQuerying check in onTriggerQueryState covers overlaps.
     */
    public void sendMsgQueryState(boolean delay) {
        Message obtain = Message.obtain();
        if (delay) {
            obtain.what = Msg.MSG_DELAY_QUERY_STATE;
        } else {
            obtain.what = Msg.MSG_QUERY_STATE;
        }
        if (delay) {
            mCollectHandler.removeMessages(Msg.MSG_DELAY_QUERY_STATE);
            mCollectHandler.sendMessageDelayed(obtain, TIME_QUERY_STATE_DELAY);
        } else {
            mCollectHandler.sendMessage(obtain);
        }
    }

    /**
     * 备份数据内容变更
     * <p>
     * 备份链接后 再延迟查询服务端状态
     */
    private void onCollectDataChange() {
        // This database read runs on the handler thread; only the network part moves to the
        // executor.
        List<CloudFileTransEntity> backupData = DalneTiaTransferManagerDbHelper.getInstance().queryLinkBackupData();
        if (backupData == null || backupData.isEmpty()) {
            Logger.error(TAG, "onCollectDataChange backup data is null");
            return;
        }
        //链接备份
        backupLinkToServer(backupData);
    }

    /**
     * Sends one backup request per entity, in order, on the disk-IO thread. A successful response
     * with data goes to effectiveList. A successful response with null data lands in neither list.
     * Every other outcome goes to needRefreshList.
     */
    private void backupLinkToServer(List<CloudFileTransEntity> data) {
        Logger.debug(TAG, "backupLinkToServer");
        Logger.debug(TAG, "data : " + data.toString());
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                List<LinkBackupData> effectiveList = new ArrayList<>();
                List<CloudFileTransEntity> needRefreshList = new ArrayList<>();
                boolean hasNoSpace = false;
                //逐条备份链接
                for (CloudFileTransEntity item : data) {
                    LinkBackupResp backupResp = DalneTiaNetDataHelper.backupLinkData(item);
                    if (backupResp != null && backupResp.isSuccessful()) {
                        LinkBackupData respData = backupResp.data;
                        if (respData != null) {
                            effectiveList.add(respData);
                        }
                        continue;
                    }
                    // Stays -1 when the response is null. Only 6001 and 5004 get special handling,
                    // and every other code just falls through to the failure list.
                    int code = -1;
                    if (backupResp != null) {
                        code = backupResp.getCode();
                        switch (code) {
                            case 6001:
                                Logger.error(TAG, "backup need try later");
                                break;
                            case 5004:
                                //空间不足
                                item.setCollectStatus(5);
                                hasNoSpace = true;
                                Logger.error(TAG, "backupLinkToServer had space not enough");
                                break;
                            default:
                                break;
                        }
                    }
                    // Every unsuccessful item is recorded as a failure, including those answered
                    // with 6001.
                    needRefreshList.add(item);
                }
                //链接备份有效结果入库
                if (!effectiveList.isEmpty()) {
                    for (LinkBackupData item : effectiveList) {
                        // Invalid entries are neither written nor retried, yet they still count
                        // toward effectiveList.size() and so can set hasLink.
                        if (item == null || item.isInvalidData()) {
                            continue;
                        }
                        // When this write fails, the retry item built from the same data is
                        // written in its place.
                        boolean result = DalneTiaTransferManagerDbHelper.getInstance().updateLinkBackupStatus(item);
                        Logger.debug(TAG, "update collectId status size result: " + result);
                        if (!result) {
                            Logger.error(TAG, "backupLinkToServer req success but insert db failed item: " + item.toString());
                            //入库失败后 兜底更新为重试数据
                            DalneTiaTransferManagerDbHelper.getInstance().updateLinkBackupStatus(item.buildRetryItem());
                        }
                    }
                }
                //链接备份失败的数据 更新状态
                if (!needRefreshList.isEmpty()) {
                    for (CloudFileTransEntity item : needRefreshList) {
                        if (item == null) {
                            continue;
                        }
                        // Failed entities are converted and written back, so their stored state
                        // reflects this pass; for 5004 that includes the status set above.
                        LinkBackupData failItem = LinkBackupData.transfer(item);
                        DalneTiaTransferManagerDbHelper.getInstance().updateLinkBackupStatus(failItem);
                    }
                }
                // Runs after every pass, even one where every request failed, so server state is
                // always checked again 60 s later.
                sendMsgQueryState(true);
                notifyUiUpdate(hasNoSpace, effectiveList.size() > 0, needRefreshList.size() > 0);
            }
        });
    }

    /**
     * 通知栏及ui刷新入口
     */
    private void notifyUiUpdate(boolean hasNoSpace, boolean hasLink, boolean hasFail) {
        Logger.debug(TAG, "notifyUiUpdate had no space : " + hasNoSpace);
        //有正在备份中的 去更新通知栏
        if (getCollectingCount() > 0) {
            CollectPushManager.triggerNotification(0);
        } else if (hasLink) {
            CollectPushManager.triggerNotification(1);
        }
        if (hasNoSpace) {
            CollectPushManager.triggerNotification(3);
        }
        if (hasFail) {
            CollectPushManager.triggerNotification(2);
        }
        // postBuffer runs on every call, before the listener is checked.
        CloudTransferManager.getInstance().postBuffer();
        CloudTransferManager.OnOnTransferListener uiListener = CloudTransferManager.getInstance().getCollectListener();
        // With a UI listener it refreshes with 100, plus 200 when space ran out, and returns. The
        // no-space preference is then not written.
        if (uiListener != null) {
            uiListener.onRefreshData(100);
            if (hasNoSpace) {
                uiListener.onRefreshData(200);
            }
            return;
        }
        //ui页面不存在 兜底记录空间不足
        Context context = AccountProvider.getContext();
        if (context == null) {
            Logger.error(TAG, "notifyUiUpdate set no space sp failed by context null.");
            return;
        }
        if (hasNoSpace) {
            Logger.debug(TAG, "ui page not exist just set space sp");
            UploadPrefs.setCollectNoSpace(context, true);
        }
        Logger.error(TAG, "CloudTransferManager.OnOnTransferListener listener is null");
    }

    /**
     * 查询服务端状态 查询中30s内重复触发则忽略
     */
    private void onTriggerQueryState() {
        Logger.debug(TAG, "onTriggerQueryState");
        if (mQuerying.get()) {
            long now = System.currentTimeMillis();
            long need = Math.abs(now - sLastQueryTime);
            if (need > TIME_QUERY_TRIGGER_CONTROL) {
                Logger.debug(TAG, "querying use more than 30 seconds reset");
            } else {
                Logger.info(TAG, "onTriggerQueryState return by querying already");
                return;
            }
        }

        // The time and the flag are set before dispatch, so a second message handled before the
        // runnable starts already sees a query in flight.
        sLastQueryTime = System.currentTimeMillis();
        mQuerying.set(true);
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "onTriggerQueryState runnable execute");
                List<CloudFileTransEntity> list = DalneTiaTransferManagerDbHelper.getInstance().queryServerStateData();
                if (list == null || list.isEmpty()) {
                    Logger.error(TAG, "onTriggerQueryState return by db data empty");
                    // The flag is cleared on both exits. An exception in queryServerFileState
                    // leaves it set until the 30 s window lapses.
                    mQuerying.set(false);
                    return;
                }
                queryServerFileState(list);
                mQuerying.set(false);
            }
        });
    }

    /**
     * Sends one batch request for all entities. States 1 and 2 are skipped without a write. State
     * 3 sets hasPending, which is passed as hasLink; state 5 sets hasNoSpace; failed states set
     * hasFail. Any state not skipped is written to the database.
     */
    private void queryServerFileState(List<CloudFileTransEntity> data) {
        Logger.debug(TAG, "queryServerFileState");
        QueryFileStateResp resp = DalneTiaNetDataHelper.queryServerFileState(data);
        Logger.debug(TAG, "resp: " + resp);
        if (resp == null || resp.data == null || resp.data.isEmpty()) {
            Logger.error(TAG, "queryServerFileState return by server data empty");
            return;
        }
        List<LinkBackupData> list = resp.data;
        Logger.debug(TAG, "queryServerFileState update db state by globalId");
        boolean hasPending = false;
        boolean hasFail = false;
        boolean hasNoSpace = false;
        for (LinkBackupData item : list) {
            if (item == null) {
                Logger.error(TAG, "queryServerFileState deal result skip null item");
                continue;
            }
            int state = item.state;
            if (state == 1 || state == 2) {
                //状态没变跳过更新
                Logger.info(TAG, "queryServerFileState skip update by state not change item: " + item.toString());
                continue;
            }
            if (state == 3) {
                hasPending = true;
            }
            if (CollectStatusHelper.isFailed(state)) {
                hasFail = true;
            }
            if (state == 5) {
                hasNoSpace = true;
            }
            boolean result = DalneTiaTransferManagerDbHelper.getInstance().updateLinkBackupStatus(item);
            if (!result) {
                Logger.error(TAG, "queryServerFileState update status fail item : " + item.toString());
            }
        }
        // Called even if every item was skipped. With all flags false it can still post type 0 and
        // still refreshes the UI with 100.
        notifyUiUpdate(hasNoSpace, hasPending, hasFail);
    }

    private void registerNetworkListener() {
        Logger.debug(TAG, "registerNetworkListener");
        Context context = AccountProvider.getContext();
        // The listener is created once and is reused if registration runs again.
        if (mDeviceStatusListenerImpl == null) {
            mDeviceStatusListenerImpl = new DeviceStatusListenerImpl(this);
        }
        DeviceStatusManager.getInstance(context).registerListener(mDeviceStatusListenerImpl);
    }

    /**
     * The argument is only logged. The decision is made on NetworkUtil.isNetworkAvailable at the
     * time of the call.
     */
    private void onNetworkChanged(int netWifiChange) {
        Logger.debug(TAG, "onNetworkChanged mNetWifiChange=" + netWifiChange);
        Context context = AccountProvider.getContext();
        if (context == null) {
            Logger.error(TAG, "onNetworkChanged return by context null");
            return;
        }
        //有网变为收集中
        if (NetworkUtil.isNetworkAvailable(context)) {
            //在IO线程查询数据库
            DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                @Override
                public void run() {
                    int count = getCollectingCount();
                    if (count > 0) {
                        Logger.debug(TAG, "reNotify collecting by network change size: " + count);
                        CollectPushManager.triggerNotification(0, true);
                    }
                }
            });
            return;
        }
        //无网取消收集中通知
        Logger.debug(TAG, "cancel collecting notification by no network");
        // Without a network, the collecting notification is dismissed whatever the count.
        CollectPushManager.dismissNotification(context);
    }

    /**
     * Sums the link and upload counts from two database queries run on the caller's thread.
     * Example: 2 links and 1 upload give 3.
     */
    int getCollectingCount() {
        Logger.debug(TAG, "getCollectingCount");
        //链接跟上传合并计算
        int linkCount = DalneTiaTransferManagerDbHelper.getInstance().queryCollectingCount();
        int uploadCount = DalneTiaTransferManagerDbHelper.getInstance().queryCollectUploadingCount();
        Logger.debug(TAG, "getCollectingCount link: " + linkCount + " upload: " + uploadCount);
        return linkCount + uploadCount;
    }

    /**
     * Returns true unless RuntimeEnvironment.sIsExp is set.
     */
    public boolean isSupport() {
        return !RuntimeEnvironment.sIsExp;
    }

    /**
     * Holds the manager only weakly. A callback that finds the reference cleared does nothing. Of
     * all the callbacks, only onNetworkChange acts.
     */
    private static class DeviceStatusListenerImpl implements DeviceStatusListener {

        private final WeakReference<CollectManager> mRef;

        public DeviceStatusListenerImpl(CollectManager collectManager) {
            this.mRef = new WeakReference<>(collectManager);
        }

        @Override
        public void onBatteryChange(int level, boolean isCharging) {

        }

        @Override
        public void onTemperatureChange(float temperature, boolean hotSpotBackground) {

        }

        @Override
        public void onPowerConsumeChange(double consume, boolean hotSpotBackground) {

        }

        @Override
        public void onNetworkChange(int wifiStatus, boolean isConnected) {
            // The callback's own arguments are ignored, and the current state is read from
            // NetworkUtil.
            int status = NetworkUtil.getNetworkState();
            CollectManager collectManager = mRef.get();
            if (collectManager != null) {
                collectManager.onNetworkChanged(status);
            }
        }

        @Override
        public void onTopScreenFull(@NonNull String packageName, boolean isFull, boolean hotSpotBackground) {

        }

        @Override
        public void onChargingStateChanged(boolean isCharging, boolean hotSpotBackground) {

        }

        @Override
        public void onPowerSaveMode(boolean isPowerSaveMode, boolean hotSpotBackground) {

        }

    }

    /**
     * Reads the manufacturer value. When it is 0 or -1, ModuleInitializer.init runs and the value
     * is read again. The result is returned as a decimal string, which can still be "0" or "-1".
     */
    public String getUpHost() {
        int m = DeviceInfoUtil.getManufacturer(AccountProvider.getContext().getApplicationContext());
        if (m == 0 || m == -1) {
            ModuleInitializer.init("album", true, null);
        }
        int manufacturer = DeviceInfoUtil.getManufacturer(AccountProvider.getContext().getApplicationContext());
        Logger.verbose(TAG, "getManufacturer : " + manufacturer);
        return manufacturer + "";
    }

    /**
     * A null entry is ignored. On the IO thread the item starts as the buildRetry default and is
     * replaced only by non-null data from a successful response. It is always written to the
     * database and posts the notification type that matches its state.
     */
    public void retryCollect(CloudFileTransEntity entry) {
        Logger.debug(TAG, "retryCollect start");
        if (entry == null) {
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                RetryCollectResp response = DalneTiaNetDataHelper.retryCollect(entry.getCollectId());
                // 正常响应处理
                LinkBackupData item = LinkBackupData.buildRetry();
                if (response != null && response.isSuccessful()) {
                    LinkBackupData respData = response.data;
                    if (respData != null) {
                        item = respData;
                        Logger.debug(TAG, "retryCollect result:" + respData.toString());
                    }
                }
                DalneTiaTransferManagerDbHelper.getInstance().updateLinkBackupStatus(item);
                //请求完成就通知
                CollectPushManager.triggerNotification(CollectStatusHelper.getNotificationType(item.state));
                CloudTransferManager.OnOnTransferListener uiListener =
                        CloudTransferManager.getInstance().getCollectListener();
                if (uiListener != null) {
                    Logger.debug(TAG, "retryCollect update ui after retry");
                    // The passed entry is changed only when a listener exists. Its size is
                    // overwritten only with a positive value.
                    entry.setCollectStatus(item.state);
                    if (item.size > 0) {
                        entry.setSize(item.size);
                    }
                    uiListener.onRefreshData(1001, entry);
                } else {
                    Logger.info(TAG, "retryCollect no refresh by ui page callback null");
                }
            }
        });
    }

    private void onGetCollectConfig() {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                getConfigBlock();
            }
        });
    }

    /**
     * Blocking network call on the caller's thread. A failed or empty response leaves mDirMap
     * unchanged. Results are merged with put, so modules missing from a new response keep their
     * old ids.
     */
    public void getConfigBlock() {
        Logger.debug(TAG, "getConfigBlock start");
        CollectConfigResp response = DalneTiaNetDataHelper.getCollectConfig();
        if (response == null || !response.isSuccessful()) {
            return;
        }
        List<CollectConfigResp.DataBean> dataList = response.data;
        Logger.debug(TAG, "getConfig: " + dataList);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (CollectConfigResp.DataBean item : dataList) {
            mDirMap.put(item.module, item.dirId);
        }
    }

    public String getDirId(String module) {
        if (mDirMap == null) {
            mDirMap = new ConcurrentHashMap<>();
        }
        // A missing or empty id triggers a synchronous config request on the caller's thread on
        // every such call. The result can still be null if the module stays absent.
        if (mDirMap.isEmpty() || TextUtils.isEmpty(mDirMap.get(module))) {
            Logger.error(TAG, "getDirId empty or none value");
            getConfigBlock();
        }
        return mDirMap.get(module);
    }

    public String getFilePath(String globalId) {
        // An empty globalId returns "" without a request.
        if (TextUtils.isEmpty(globalId)) {
            return "";
        }
        if (mFilePathMap == null) {
            mFilePathMap = new ConcurrentHashMap<>();
        }
        String value = "";
        // Only a non-empty cached value counts as a hit. An empty cached path is requested again.
        if (!(mFilePathMap.containsKey(globalId) && !TextUtils.isEmpty(mFilePathMap.get(globalId)))) {
            FilePathResp response = DalneTiaNetDataHelper.getFilePath(globalId);
            // A null response returns "" and caches nothing, so the next call asks again.
            if (response != null) {
                value = response.getPath();
                mFilePathMap.put(globalId, value);
            }
        } else {
            value = mFilePathMap.get(globalId);
        }
        return value;
    }

    /**
     * Uses the same choice as notifyUiUpdate's first branch, without failure, no-space or UI
     * refresh handling. The count queries run on the caller's thread.
     */
    public void notifyUploadResult(boolean isAllSuccess) {
        Logger.debug(TAG, "notifyUploadResult");
        if (getCollectingCount() > 0) {
            CollectPushManager.triggerNotification(0);
            return;
        }
        if (isAllSuccess) {
            CollectPushManager.triggerNotification(1);
        }
    }
}
