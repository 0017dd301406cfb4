/*
 * Handles collect push messages. A JSON string is checked against messages still in flight, then
 * parsed on a background task, and only entries whose type is "FAVORITE" update the transfer
 * database. A successful update flushes the transfer buffer and raises a disk notification chosen
 * by the entry's state. It then refreshes the item through the collect listener or, when no
 * listener is registered, stores a reload flag in preferences. The in-flight set is static and
 * guarded by the class lock, and each message leaves it when its processing ends.
 */
package com.nearme.dalnetia.module.collection;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.nearme.dalnetia.data.bean.LinkBackupData;
import com.nearme.dalnetia.data.bean.RestoreNotify;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;

import logging.Logger;

import java.util.HashSet;

import n1.AppEnvironment;

import org.greenrobot.eventbus.EventBus;

import y3.UploadPrefs;

import app.contract.AccountProvider;

public class CollectPushManager {

    private static final String TAG = "CollectPushManager";
    private static final String TYPE_COLLECT = "FAVORITE";
    /**
     * Exact push strings currently being processed; created lazily and only touched while holding
     * the CollectPushManager.class lock.
     */
    private static HashSet<String> mPushFilterSet;

    public static void dismissNotification(Context context) {
        DalneTiaNotificationManager.getInstance().dismissDiskNotification(context);
    }

    /**
     * Returns at once and does the real work through HandlerUtils.execute; null or empty messages
     * are dropped before the set is touched.
     */
    public static void handlePushMsg(String pushMsg) {
        Logger.d(TAG, "handlePushMsg start" );
        if (TextUtils.isEmpty(pushMsg)) {
            return;
        }
        synchronized (CollectPushManager.class) {
            if (mPushFilterSet == null) {
                mPushFilterSet = new HashSet<>();
            }
            // Only concurrent duplicates are rejected: a finished message is removed from the set,
            // so the same text arriving later is processed again.
            if (mPushFilterSet.contains(pushMsg)) {
                Logger.d(TAG, "ignore duplicate push msg set size: " + mPushFilterSet.size());
                return;
            }
            Logger.d(TAG, "collect push msg : " + pushMsg);
            mPushFilterSet.add(pushMsg);
        }
        HandlerUtils.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "process deal disk push msg.");
                LinkBackupData linkBackupData = JsonUtils.fromJson(pushMsg, LinkBackupData.class);
                // A message that fails to parse or has another type is released here, since the
                // removal at the end of run is not reached.
                if (linkBackupData == null || !TextUtils.equals(linkBackupData.type, TYPE_COLLECT)) {
                    Logger.i(TAG, "ignore by data null or not collect msg.");
                    synchronized (CollectPushManager.class) {
                        mPushFilterSet.remove(pushMsg);
                    }
                    return;
                }
                final String globalId = linkBackupData.globalId;
                final int status = linkBackupData.state;
                Logger.d(TAG, "handlePushMsg item" + linkBackupData.toString());

                boolean result = DalneTiaTransferManagerDbHelper.getInstance().updateLinkBackupStatus(linkBackupData);
                Logger.d(TAG, "update transfer db status result： " + result);

                // When the update reports false, no notification or UI refresh happens, but the
                // message is still released below.
                if (result) {
                    CloudTransferManager.getInstance().postBuffer();

                    boolean needReloadList = false;
                    // State 3 raises TASK_SUCCESS only when getCollectingCount is zero; with two
                    // collections still running, no success notification appears yet.
                    // RestoreNotify is posted only when the network is available.
                    if (status == 3) {
                        // trigger notification
                        int collectingSize = CollectManager.getInstance().getCollectingCount();
                        if (collectingSize > 0) {
                            Logger.i(TAG, "not trigger success notification by having collecting task : "+ collectingSize);
                        } else {
                            triggerNotification(NotifyStatus.TASK_SUCCESS);
                        }
                        if (NetworkUtil.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
                            EventBus.getDefault().m(new RestoreNotify());
                        }
                    } else if (CollectStatusHelper.isFailed(status)) {
                            triggerNotification(NotifyStatus.TASK_FAILED);
                    } else if (5 == status) {
                        needReloadList = true;
                            triggerNotification(NotifyStatus.TASK_NO_SPACE);
                    }
                    CloudFileTransEntity dalneTiaEntity = DalneTiaTransferManagerDbHelper.getInstance().queryPushUpdateData(globalId);
                    CloudTransferManager.OnOnTransferListener listener
                            = CloudTransferManager.getInstance().getCollectListener();
                    // With a listener, the item is refreshed with code 1001 and, for state 5, the
                    // whole list with code 200; a null query result skips only the item refresh.
                    if (listener != null) {
                        if (dalneTiaEntity != null) {
                            listener.onRefreshData(1001, dalneTiaEntity);
                        } else {
                            Logger.e(TAG, "not refresh item by entity query null collectId: " + globalId);
                        }

                        if (needReloadList) {
                            listener.onRefreshData(200);
                        }
                    } else {
                        Logger.d(TAG, "no refresh ui by page callback null");
                        // With no page listening, the reload request is persisted as a preference
                        // flag instead, and is dropped if no account context exists.
                        if (needReloadList) {
                            Context context = AccountProvider.getContext();
                            if (context != null) {
                                UploadPrefs.setNeedReloadCollectList(context, true);
                            }
                        }
                    }
                } else {
                    Logger.e(TAG, "handlePushMsg update collect data failed.");
                }
                synchronized (CollectPushManager.class) {
                    mPushFilterSet.remove(pushMsg);
                }
            }
        });
    }

    /**
     * Dismisses the disk notification only when getCollectingCount returns exactly 0; a null
     * account context makes this a no-op.
     */
    public static void judgeHideCollectNotification() {
        Context context = AccountProvider.getContext();
        if (context == null) {
            return;
        }

        int collectingCount = CollectManager.getInstance().getCollectingCount();
        if (collectingCount == 0) {
            dismissNotification(context);
        }
    }

    public static void triggerNotification(int type, int... args) {
        triggerNotification(type, false, args);
    }

    /**
     * Only type selects what is shown: ADD passes 1 to showDiskNotification, SUCCESS 2, NO_SPACE 3
     * and FAILED 4; any other type, or a null context, shows nothing.
     */
    public static void triggerNotification(int type, boolean isFileStatus, int... args) {
        Context context = AccountProvider.getContext();
        if (context == null) {
            return;
        }
        Logger.d(TAG, "triggerNotification type: " + type);
        switch (type) {
            case NotifyStatus.TASK_ADD:
                DalneTiaNotificationManager.getInstance().showDiskNotification(context, 1);
                break;
            case NotifyStatus.TASK_SUCCESS:
                DalneTiaNotificationManager.getInstance().showDiskNotification(context, 2);
                break;
            case NotifyStatus.TASK_FAILED:
                // The existing notification is first dismissed when no collection is still
                // running, then the failure notification is shown.
                judgeHideCollectNotification();
                DalneTiaNotificationManager.getInstance().showDiskNotification(context, 4);
                break;
            case NotifyStatus.TASK_NO_SPACE:
                DalneTiaNotificationManager.getInstance().showDiskNotification(context, 3);
                break;
        }
    }

    /**
     * Notification kinds accepted by triggerNotification; CollectStatusHelper.getNotificationType
     * returns these same integer values.
     */
    public interface NotifyStatus {
        int TASK_ADD = 0;
        int TASK_SUCCESS = 1;
        int TASK_FAILED = 2;
        int TASK_NO_SPACE = 3;
    }
}
