/*
 * Keeps the cloud-disk transfer queue in the local transfer database and feeds it to SyncEngine.
 * Entry points insert rows on the disk-IO executor, and beginUpload or beginDownload then run the
 * synchronized beginTransfer, which claims waiting rows up to MAX_TRANSFER_SIZE per direction,
 * marks them in progress and starts them. SyncEngine reports back through onProcess and
 * onFinishResult, which update rows by MD5 and path, refresh the registered OnOnTransferListener
 * instances and start the next row. Network changes from DeviceStatusManager open a ten-second
 * window in which paused rows are retried together with network-error rows, and they move active
 * rows to status 6 when the network drops or mobile data is not allowed. The status, type and
 * reason numbers are shared with DalneTiaTransferManagerDbHelper, so both sides must agree on
 * them.
 */
package com.nearme.clouddisk.manager.transfer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.protocol.sync.ExtraInfoDalneTia;
import com.cloud.framework.io.api.IOTransferType;
import com.cloud.framework.io.api.StopActionType;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;
import com.nearme.clouddisk.contract.callback.IGetTransferCallBack;
import com.nearme.clouddisk.contract.callback.INetCallBack;
import com.nearme.dalnetia.dao.DalneTiaTransDao;
import com.nearme.dalnetia.dao.impl.DefaultDiskTransImpl;
import com.nearme.dalnetia.data.bean.DalneTiaMobileTrafficAlert;
import com.nearme.dalnetia.data.bean.CollectTransferNotify;
import com.nearme.clouddisk.data.bean.DownloadFailedNotify;
import com.nearme.dalnetia.data.bean.DownloadTransferNotify;
import com.nearme.dalnetia.data.bean.RestoreNotify;
import com.nearme.clouddisk.data.bean.TransferNumUpdateEntity;
import com.nearme.dalnetia.data.bean.UploadTransferNotify;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.data.bean.response.DownloadDirInfoResp;
import com.nearme.dalnetia.data.bean.response.DownloadFileInfoResp;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.manager.request.DalneTiaNetDataHelper;
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager;
import com.nearme.dalnetia.manager.task.FileMD5Task;
import com.nearme.clouddisk.manager.task.InsertAsncTask;
import com.nearme.clouddisk.manager.task.SaveSrcTask;
import com.nearme.clouddisk.module.collection.DalneTiaNotificationManager;
import com.nearme.dalnetia.module.collection.CollectModule;
import com.nearme.clouddisk.module.filemanager.common.FileUtils;
import com.nearme.clouddisk.util.ActivityManager;
import com.nearme.dalnetia.util.DalneTiaTrackUtil;
import com.nearme.dalnetia.util.DalneTiaUtil;
import com.nearme.dalnetia.util.StatisticsFileType;

import com.cloud.framework.io.impl.scheduler.TransferRequest;
import backuprestore.transfer.TransferResultListener;
import iotransfer.UserRouteInfo;

import ioengine.SyncEngine;

import logging.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stats.StatisticsUtil;

import n1.AppEnvironment;

import org.greenrobot.eventbus.EventBus;

import app.contract.AccountProvider;

import y3.UploadPrefs;

import devicestatus.DeviceStatusListener;

import devicemonitor.DeviceStatusManager;

import fileaccess.FileSizeHelper;

/**
 * Singleton that queues cloud-disk uploads and downloads in the transfer DB. It hands them to
 * SyncEngine under the key "cloud_belrafen" and gets their results back through
 * TransferResultListener. It also moves rows in and out of the network-error state when
 * connectivity changes.
 */
public class CloudTransferManager implements TransferResultListener {
    private static final String TAG = "CloudTransferManager";

    /**
     * Length of the network-change window in milliseconds (10 * 1000 = 10 s). Each new network
     * change restarts it.
     */
    private static final int NET_CHANGE_SCOPE_TIME = 10 * 1000;

    /**
     * Message posted with a delay by onNetworkChanged. mNetHandler ends the window on any message
     * it receives and does not check msg.what.
     */
    private static final int MSG_NET_CHANGE_SCOPE_END = 1;

    /**
     * True from a network change until the delayed message arrives. statePauseCancel and
     * downCancel pass it as includeNetError, so only inside the window do their restarts also pick
     * up status-6 rows.
     */
    private boolean isNetworkChangeScope = false;

    /**
     * Flag codes passed to OnOnTransferListener.onRefreshData. SPACE_NOT_ENOUGH is also the
     * position that dealUploadFailCode uses for rows that end with result 7.
     */
    public static final int SPACE_NOT_ENOUGH = 200;

    public static final int SPACE_IS_ENOUGH = 300;

    /**
     * Sent together with the rows that beginTransferInner has just claimed.
     */
    public static final int REFRESH_ITEM = 400;

    /**
     * Sent by downLoadFailRefresh for rows that downloaded successfully.
     */
    public static final int REFRESH_CHANGE_POSITION = 500;

    public static final int REFRESH_ALL = 100;

    public static final int REFRESH_SAVE_SRC_FAIL = 600;

    public static final int REFRESH_MD5_ITEM = 700;

    /**
     * Sent for failed rows and for rows paused by the network.
     */
    public static final int REFRESH_OTHER_ERROR = 800;

    public static final int WAKELOCK_TIME = 100;

    public static final int REFRESH_APPLY = 900;

    /**
     * Server error code that dealDownLoadFailCode forwards to the download listener as a string
     * through onRefreshData(String).
     */
    public static final int DATA_IS_ARCHIVED = 513;

    /**
     * Compared with getLocalClassName of the current activity in the listener getters. When that
     * activity is alive but the matching listener is null, an EventBus notify is posted.
     */
    private static final String TRANFERACT = "com.heytap.dalnetia.activity.UpDownFileManageActivity";

    /**
     * 50 * 1024 * 1024 = 52,428,800. A download batch is failed when free storage minus the batch
     * size is at or below this value.
     */
    public static final long LOCAL_SURPLUS_SPACE = 50 * 1024 * 1024;

    public static final int REFRESH_COLLECT_RETRY = 1001;

    private static final int FILE_IS_NOT_EXIST = 404;

    /**
     * Limit on rows in progress per direction. Uploads add collect rows (type 2) to their count,
     * so with 1 a new upload starts only when no upload or collect row is active.
     */
    private static final int MAX_TRANSFER_SIZE = 1;

    /**
     * UI callbacks set through the setOn...TransferListener methods and cleared by destroy.
     * Callers read them through the getters, which may post an EventBus notify when a listener is
     * null.
     */
    protected OnOnTransferListener mUpListener;
    protected OnOnTransferListener mDownListener;
    private OnOnTransferListener mCollectListener;

    /**
     * Started once in the constructor and never replaced.
     */
    private CloudTransferMonitorThread mMonitorThread;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CloudTransferManager mInstance;

    /**
     * Tracks free cloud space for uploads. begin/endLeftSpaceMonitoring bracket upload activity,
     * and hasNoSpace fails uploads both during progress and when they finish.
     */
    private SmallFileManager mSmallFileManager;

    /**
     * Both flags are checked only by beginUpload. beginDownload ignores them.
     */
    private boolean isDelete;
    private boolean isAllPause;

    /**
     * Created lazily by getDalneTiaTransDataImpl.
     */
    private DalneTiaTransDao mDalneTiaTransDao;

    /**
     * Bound to the main looper, so the end of the window is always handled on the main thread.
     */
    private Handler mNetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "net change scope end");
            isNetworkChangeScope = false;
        }
    };


    /**
     * Registers the device-status listener and this object as the SyncEngine result listener
     * before any transfer can start. The listener holds the manager only through a weak reference.
     */
    private CloudTransferManager() {
        DeviceStatusManager.getInstance(AppEnvironment.getInstance().getContext()).addListener(new DeviceStatusListenerImpl(this));
        SyncEngine.register("cloud_belrafen", this);
        mSmallFileManager = new SmallFileManager(AppEnvironment.getInstance().getContext());
        mMonitorThread = new CloudTransferMonitorThread();
        mMonitorThread.start();
    }

    private WeakReference<Activity> mWr = null;

    /**
     * Looks up the current activity on every call and returns that activity or null. mWr is
     * overwritten each time and is read only within this call.
     */
    private Activity getActivity() {
        Activity activity = ActivityManager.getInstance().currentActivity();
        if (activity == null){
            return null;
        }
        mWr = new WeakReference<>(activity);
        return mWr.get();
    }

    /**
     * Double-checked locking. The first check skips the lock once the instance exists, and the
     * check inside the lock stops two threads from each building an instance.
     */
    public static CloudTransferManager getInstance() {
        if (mInstance == null) {
            synchronized (CloudTransferManager.class) {
                if (mInstance == null) {
                    mInstance = new CloudTransferManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Short form with no rubbish path and no caller callback.
     */
    public void uploadFileList(List<File> fileList, List<Uri> uriList, String dirId) {
        uploadFileList(fileList, uriList, dirId, null, null);
    }

    /**
     * Lets InsertAsncTask write the upload rows on the disk-IO executor. Only after that task
     * reports success does beginUpload try to start a row. fileList and uriList are matched by
     * index, so they must be non-empty and the same size. Otherwise the call logs and returns
     * without invoking the callback.
     */
    public void uploadFileList(
            List<File> fileList,
            List<Uri> uriList,
            String dirId,
            String rubbishPath,
            IGetTransferCallBack getTransferCallBack) {
        Logger.e(TAG, "dirId = " + dirId);
        if (fileList == null || uriList == null || fileList.size() != uriList.size() || fileList.isEmpty()) {
            Logger.w(TAG, "uploadFileList fileList's size should equal to uriList's size and can't be empty");
            return;
        }

        // The wrapper calls the caller's callback first for both outcomes. On failure no upload is
        // started.
        InsertAsncTask insertAsncTask = new InsertAsncTask(fileList, uriList, dirId, rubbishPath,
                new IGetTransferCallBack() {
                    @Override
                    public void onFailed(String msg) {
                        if (getTransferCallBack != null) {
                            getTransferCallBack.onFailed(msg);
                        }
                        Logger.w(TAG, "insertAsyncTask failed msg = " + msg);
                    }

                    @Override
                    public void onSuccess() {
                        if (getTransferCallBack != null) {
                            getTransferCallBack.onSuccess();
                        }
                        beginUpload();
                    }
                });
        insertAsncTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), "");
    }

    /**
     * Starts only from waiting rows and does not retry network-error rows.
     */
    public void beginUpload() {
        beginUpload(false);
    }

    /**
     * Checks the delete and pause flags on the caller's thread, then queues beginTransfer(0, ...)
     * on the disk-IO executor. Type 0 covers collect rows as well, because beginTransferInner also
     * queries type 2 when type is 0.
     */
    public void beginUpload(boolean includeNetError) {
        Logger.d(TAG, "beginUpload");
        if (isDelete()) {
            return;
        }

        if (isAllPause()) {
            Logger.d(TAG, "isAllPause");
            return;
        }
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                beginTransfer(0, includeNetError);
            }
        });
    }

    public void beginDownload() {
        beginDownload(false);
    }

    /**
     * Unlike beginUpload, this does not consult isDelete or isAllPause before queuing
     * beginTransfer(1, ...).
     */
    public void beginDownload(boolean includeNetError) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                beginTransfer(1, includeNetError);
            }
        });
    }

    /**
     * Adds one existing entity as a download row. The entity is cloned so that the caller's object
     * keeps its own type, status and path. If clone throws, the original object is changed
     * instead.
     */
    public void downloadFileList(CloudFileTransEntity cloudFileTransEntity, String localPath, INetCallBack iNetCallBack) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                ArrayList<CloudFileTransEntity> cloudFileTransEntities = new ArrayList<>();
                CloudFileTransEntity cloudFileTransEntity1 = null;
                try {
                    cloudFileTransEntity1 = (CloudFileTransEntity) cloudFileTransEntity.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (cloudFileTransEntity1 == null) {
                    cloudFileTransEntity1 = cloudFileTransEntity;
                }
                // Type 1 is the download direction. 1 and 0 are the same pair that dealReqVoList
                // gives to new download rows.
                cloudFileTransEntity1.setTransferType(1);
                cloudFileTransEntity1.setTransferStatus(0);

                // The stored path is the chosen folder plus the title, e.g. "Docs" + "/" + "a.jpg"
                // gives "Docs/a.jpg". creatStreamSyncFileParams later puts the download root in
                // front of it.
                cloudFileTransEntity1.setLocalPath(localPath + File.separator + cloudFileTransEntity.getTitle());
                cloudFileTransEntities.add(cloudFileTransEntity1);
                // Here only a return value of 0 counts as success. The list overload treats any
                // value other than InsertState.ERROR as success.
                int insertDown = DalneTiaTransferManagerDbHelper.getInstance().InsertDownDatas(cloudFileTransEntities);
                // Posts the new task count whatever the insert returned. This method does not
                // start a download; the row waits for the next beginDownload call.
                postBuffer();
                if (insertDown == 0) {
                    if (iNetCallBack != null) {
                        iNetCallBack.onSuccess(cloudFileTransEntities.size());
                    }
                } else if (iNetCallBack != null) {
                    iNetCallBack.onFailed("insert fail");
                }
            }
        });
    }

    /**
     * Splits the selection into plain files and folders. Plain files become rows directly. Folders
     * are expanded through two network calls, folder info and then file info for each returned id,
     * and their files join the same batch. All of this, the network calls included, runs on the
     * disk-IO executor, and the callback is invoked from there.
     */
    public void downloadFileList(List<CloudFileEntity> cloudFileEntities, String localPath, INetCallBack iNetCallBack) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                ArrayList<CloudFileTransEntity> arrayList = new ArrayList<>();
                ArrayList<DownloadDirInfoResp.DownloadDirReqVO> dirlist = new ArrayList<>();
                dealReqVoList(arrayList, dirlist, cloudFileEntities, localPath);
                //判单是否有文件夹 有文件夹要先调用文件夹的文件下载接口组装数据  触发下载
                if (dirlist.size() <= 0) {//没有文件夹 直接插入数据库就好
                    int insertDown = DalneTiaTransferManagerDbHelper.getInstance().InsertDownDatas(arrayList);
                    postBuffer();
                    if (insertDown != DalneTiaTransferManagerDbHelper.InsertState.ERROR) {
                        if (iNetCallBack != null) {
                            iNetCallBack.onSuccess(arrayList.size());
                        }
                    } else if (iNetCallBack != null) {
                        iNetCallBack.onFailed("insert fail");
                    }
                } else {
                    // Turns the folder ids into a map of file id to path. An error message here
                    // fails the whole call, so the plain files are not inserted either.
                    DownloadDirInfoResp.DataList dataList = DalneTiaNetDataHelper.downLoadDirInfo(dirlist, "", localPath);
                    if (!TextUtils.isEmpty(dataList.getErrMsg())) {
                        if (iNetCallBack != null) {
                            iNetCallBack.onFailed(dataList.getErrMsg());
                        }
                    } else {
                        ArrayList<DownloadFileInfoResp.DownloadFileReqVO> fileReqVOS = new ArrayList<>();
                        HashMap<String, String> idsAndPaths = dataList.getIdAndPath();
                        for (Map.Entry<String, String> fileID : idsAndPaths.entrySet()) {
                            // Each file id is requested with 0, the same second value that
                            // dealReqVoList uses for folders.
                            fileReqVOS.add(new DownloadFileInfoResp.DownloadFileReqVO(fileID.getKey(), 0));
                        }
                        // Resolves those ids to transfer entities and passes the id-to-path map
                        // along.
                        DownloadFileInfoResp.DataList dataList1 = DalneTiaNetDataHelper.downLoadFileInfo(fileReqVOS, "", idsAndPaths);
                        if (!TextUtils.isEmpty(dataList1.getErrMsg())) {
                            if (iNetCallBack != null) {
                                iNetCallBack.onFailed(dataList1.getErrMsg());
                            }
                        } else {
                            ArrayList<CloudFileTransEntity> transEntities = dataList1.getTransEntities();
                            // Fails only when the folders gave no files and there were no plain
                            // files. For example, one empty folder plus one file still inserts the
                            // file.
                            if (transEntities.size() == 0 && arrayList.size() == 0) {
                                if (iNetCallBack != null) {
                                    iNetCallBack.onFailed("empty dirs");
                                }
                            } else {
                                // Folder files are appended after the plain files, and the
                                // callback count includes both.
                                arrayList.addAll(transEntities);
                                int insertDown = DalneTiaTransferManagerDbHelper.getInstance().InsertDownDatas(arrayList);
                                postBuffer();
                                if (insertDown != DalneTiaTransferManagerDbHelper.InsertState.ERROR) {
                                    if (iNetCallBack != null) {
                                        iNetCallBack.onSuccess(arrayList.size());
                                    }
                                } else if (iNetCallBack != null) {
                                    iNetCallBack.onFailed("insert fail");
                                }
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * Claims waiting rows of one direction and starts them. It counts the rows in progress and
     * returns at the limit. It then reads waiting rows, plus network-error rows when
     * includeNetError is set, and marks them in progress. Uploads then get an MD5 task per row;
     * downloads get a storage check and go to SyncEngine as one batch. It is reached only through
     * the synchronized beginTransfer, so two calls cannot claim the same row.
     */
    private void beginTransferInner(int type, boolean includeNetError) {
        Logger.d(TAG, "beginTransferInner type = " + type + ", includeNetError = " + includeNetError);
        List<CloudFileTransEntity> listWaitTransfer = null;
        // Status 2 is the in-progress value for uploads and 1 for downloads. It is the same pair
        // written when a row is claimed below.
        List<CloudFileTransEntity> list = DalneTiaTransferManagerDbHelper.getInstance().queryDatasByStatus(type,
                type == 0 ? 2 : 1);

        int sizeTransferring = list.size();

        int transferringUp = 0;
        List<CloudFileTransEntity> listUp = null;
        // Collect rows (type 2) share the upload slot, so their in-progress rows are added to the
        // count. Inside this branch type is 0, so the status queried is 2.
        if (type == 0) {
            listUp = DalneTiaTransferManagerDbHelper.getInstance().queryDatasByStatus(2,
                    type == 0 ? 2 : 1);
            transferringUp = listUp.size();
        }

        sizeTransferring += transferringUp;

        Logger.d(TAG, "beginTransferInner sizeTransferring = " + sizeTransferring);

        // With MAX_TRANSFER_SIZE at 1, a single active row in this direction makes the method
        // return here.
        if (sizeTransferring >= MAX_TRANSFER_SIZE) {
            Logger.d(TAG, "beginTransferInner sizeTransferring reached MAX : " + MAX_TRANSFER_SIZE);
            return;
        }

        if (includeNetError) {
            //查询等待的数据
            listWaitTransfer = DalneTiaTransferManagerDbHelper.getInstance().getWaitAndNetErrorList(type, MAX_TRANSFER_SIZE);
            if (type == 0) {
                // A null result is replaced for uploads so that the collect rows can be appended.
                if (null == listWaitTransfer) {
                    listWaitTransfer = new ArrayList<>();
                }
                listWaitTransfer.addAll(DalneTiaTransferManagerDbHelper.getInstance().
                        getWaitAndNetErrorList(2, MAX_TRANSFER_SIZE));
            }

        } else {
            listWaitTransfer = DalneTiaTransferManagerDbHelper.getInstance().getWaitList(type,
                    MAX_TRANSFER_SIZE);
            if (type == 0) {
                if (null == listWaitTransfer) {
                    listWaitTransfer = new ArrayList<>();
                }
                listWaitTransfer.addAll(DalneTiaTransferManagerDbHelper.getInstance()
                        .getWaitList(2, MAX_TRANSFER_SIZE));
            }
        }

        int sizeWait = listWaitTransfer.size();

        Logger.d(TAG, "beginTransferInner sizeWait = " + sizeWait);

        //如果等待的数据为0了 判断有没有数据在进行传了 没有数据了 结束空间监控并修改标记
        if (listWaitTransfer.size() <= 0) {
            // Even with nothing to start, the queue counts as idle only when the count query finds
            // no waiting rows and no row is active or network-blocked. Only then does upload space
            // monitoring end and the transferring preference get cleared.
            int count = includeNetError
                    ? DalneTiaTransferManagerDbHelper.getInstance().getNetWaitList(type) : DalneTiaTransferManagerDbHelper.getInstance().getWaitList(type);
            if (count <= 0 && getTransferTaskingCounts() <= 0) {
                if (type == 0) {
                    mSmallFileManager.endLeftSpaceMonitoring();
                }
                UploadPrefs.setTransferring(AppEnvironment.getInstance().getContext(), false);
            }
            return;
        }

        // 检查网络状态，如果网络不可用，则不发生新的上传/下载，同时将第一条待传数据置为无网络
        if (!checkNetworkConnected(AppEnvironment.getInstance().getContext())) {
            // Only the first waiting row moves to status 6 with reason 11, the pair
            // networkTypeNone writes; the other rows stay waiting. This branch is also taken on
            // mobile data that is not allowed, and in that case checkNetworkConnected has already
            // queued the mobile-data alert.
            Logger.d(TAG, "beginTransferInner return : network unavailable");
            DalneTiaTransferManagerDbHelper.getInstance().updateTranferStatusBy_ID(
                    String.valueOf(6),
                    listWaitTransfer.get(0).get_id(),
                    String.valueOf(11));
            if (type == 0) {
                // The UI row gets the same status and reason. For downloads, downLoadFailRefresh
                // also hides the download notification when nothing else is downloading.
                upLoadFailRefresh(REFRESH_OTHER_ERROR,
                        listWaitTransfer.get(0),
                        6,
                        11);
            } else {
                downLoadFailRefresh(listWaitTransfer.get(0),
                        6,
                        11, false);
            }
            return;
        }

        if (type == 0) {
            // Space monitoring starts only once an upload is about to be claimed.
            mSmallFileManager.beginLeftSpaceMonitoring();
        }

        //查询可用传输数量
        int enableSize = MAX_TRANSFER_SIZE - sizeTransferring;

        // enableSize is at least 1 here, because sizeTransferring was below the limit. With limit
        // 1 and nothing active it is 1 - 0 = 1, so one row is claimed.
        Logger.d(TAG, "beginTransfer enable size: " + enableSize);

        List<CloudFileTransEntity> arrayListUp = new ArrayList<>();
        // Sum of the sizes of the claimed rows. It is used only by the download storage check
        // below.
        long memoryIsAmple = 0;
        ArrayList<StreamSyncFileParams> streamSyncFileParamsArrayList = new ArrayList<>();
        // Set when any row's status write succeeds. Without it the method returns before any
        // listener is told.
        boolean allDatas = false;
        for (int i = 0; i < enableSize; i++) {
            if (i < sizeWait) {
                // 更新状态，传输状态更新失败则不开始传输
                int transferType = CollectModule.isUploadModule(listWaitTransfer.get(i).getModule())
                        ? 2 : type;
                // Collect-module rows are written with transfer type 2. If the write fails, the
                // row is skipped and stays waiting for a later call.
                boolean update = DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(listWaitTransfer.get(i).get_id()),
                        type == 0 ? 2 : 1, transferType, null);
                if (!update) {
                    Logger.w(TAG, "db operation failed : " + listWaitTransfer.get(i).getLocalPath());
                } else {

                    Logger.d(TAG, "beginTransferInner update db state : " + listWaitTransfer.get(i).getLocalPath());
                    arrayListUp.add(listWaitTransfer.get(i));

                    // 累计上传或者下载的总大小
                    memoryIsAmple += listWaitTransfer.get(i).getSize();

                    allDatas = true;

                    // Uploads are not sent to SyncEngine here. Each gets a thumb id when one
                    // exists and a FileMD5Task on the disk-IO executor. Only rows with transfer
                    // type 0 raise the upload notification, so collect rows do not.
                    if (type == 0) {
                        if (listWaitTransfer.get(i).getTransferType() == 0) {
                            showNotification(5);
                        }
                        String thumb = StatisticsUtil.getThumbId(listWaitTransfer.get(i).getLocalPath());
                        if (!TextUtils.isEmpty(thumb)) {
                            listWaitTransfer.get(i).setThumbId(thumb);
                        }
                        //异步上传MD5
                        FileMD5Task fileMD5Task = new FileMD5Task(listWaitTransfer.get(i));
                        fileMD5Task.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), "");
                    } else {
                        // Downloads are collected into one StreamSyncFileParams list and started
                        // together below.
                        StreamSyncFileParams streamSyncFileParams = creatStreamSyncFileParams(listWaitTransfer.get(i));
                        streamSyncFileParamsArrayList.add(streamSyncFileParams);
                    }
                }
            }
        }

        // Second write per claimed row, with its in-progress status and fail reason "-1". For
        // uploads the transfer type comes from adaptTransferType of the module. The update time is
        // set on the entity object, and the DB call receives only the id.
        if (!CollectionUtil.isEmpty(arrayListUp)) {
            if (type == 0) {
                for (CloudFileTransEntity each : arrayListUp) {
                    each.setUpdateTime(System.currentTimeMillis());
                    DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(each.get_id()),
                            2,
                            CollectModule.adaptTransferType(each.getModule()),
                            "-1");
                }
            } else {
                for (CloudFileTransEntity each : arrayListUp) {
                    each.setUpdateTime(System.currentTimeMillis());
                    DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(each.get_id()),
                            1,
                            1,
                            "-1");
                }
            }
        }

        // 没有任务成功更新状态时，在此处提前退出
        if (!allDatas) {
            Logger.d(TAG, "beginTransferInner no need upload");
            return;
        }

        // The collect listener is told only when the first claimed row belongs to a collect
        // module. The upload listener is told whenever it is set.
        if (type == 0) {
            if (!arrayListUp.isEmpty()) {
                CloudFileTransEntity cloudFileTransEntity = arrayListUp.get(0);
                if (cloudFileTransEntity != null && CollectModule.isUploadModule(cloudFileTransEntity.getModule())
                        && getCollectListener() != null) {
                    mCollectListener.onRefreshData(REFRESH_ITEM, arrayListUp);
                }
            }
            if (getUplistener() != null) {
                mUpListener.onRefreshData(REFRESH_ITEM, arrayListUp);
            }
        } else {
            Logger.d(TAG, "memory==" + DalneTiaUtil.getAvailStorage());
            Logger.d(TAG, "memoryIsAmple==" + memoryIsAmple);

            // Example: with 60 MB free and a 15 MB batch, 45 MB is left, which is at or below 50
            // MB. Every claimed row then gets status 4 with reason 3, the pair downNoSpace also
            // writes, and beginDownload runs again for the next waiting row.
            if ((DalneTiaUtil.getAvailStorage() - memoryIsAmple) <= LOCAL_SURPLUS_SPACE) {
                for (CloudFileTransEntity each : arrayListUp) {
                    DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(each.get_id()),
                            4,
                            1,
                            String.valueOf(3));
                }
                downLoadFailRefresh(arrayListUp,
                        4,
                        3, false);
                if (getDownListener() != null) {
                    Logger.d(TAG, "SPACE_NOT_ENOUGH200");
                    mDownListener.onRefreshData(SPACE_NOT_ENOUGH);
                }
                beginDownload();
                return;
            }

            // Listeners get SPACE_IS_ENOUGH and then the claimed rows before the engine starts.
            if (getDownListener() != null) {
                mDownListener.onRefreshData(SPACE_IS_ENOUGH);
            }
            if (getDownListener() != null) {
                mDownListener.onRefreshData(REFRESH_ITEM, arrayListUp);
            }
            // 如果本地空间充足，则启动下载
            showNotification(8);
            Logger.d(TAG, "begin notify end download");
            //空间足够准许下载
            Logger.d(TAG, "begin download");
            // The whole download batch goes to SyncEngine in one request.
            beginOrContinueTransfer(streamSyncFileParamsArrayList, IOTransferType.MSG_DOWNLOAD);
        }
    }

    /**
     * Wraps the list and direction in a TransferRequest. It is used for the download batch above
     * and for uploads in commonUpLoadFile.
     */
    private void beginOrContinueTransfer(List<StreamSyncFileParams> fileParamsList, IOTransferType ioTransferType) {
        TransferRequest request = new TransferRequest();
        request.fileParamsList = fileParamsList;
        request.transferType = ioTransferType;
        SyncEngine.startTransfer(request);
    }

    /**
     * Synchronized on this instance, so row claims for both directions are serialised even when
     * several executor threads run them. shouldIgnoreApplySpace takes the same lock.
     */
    private synchronized void beginTransfer(int type, boolean includeNetError) {
        beginTransferInner(type, includeNetError);
    }

    /**
     * True when the doing-count for the type is above zero. The notification code uses it to
     * decide whether to hide or show the notification for a direction.
     */
    public boolean hasUpDowningData(int type) {
        int count = DalneTiaTransferManagerDbHelper.getInstance().queryDatesByStatusDoing(type, false);
        return count > 0;
    }

    /**
     * Creates DefaultDiskTransImpl on first use and returns that same object afterwards.
     */
    public DalneTiaTransDao getDalneTiaTransDataImpl() {
        if (mDalneTiaTransDao != null) {
            return mDalneTiaTransDao;
        }
        mDalneTiaTransDao = new DefaultDiskTransImpl();
        return mDalneTiaTransDao;
    }

    /**
     * 停止传输
     */
    public void stopTransfer(List<StreamSyncFileParams> fileList, StopActionType discardTasks, IOTransferType ioTransferType) {
        // fileList must not be null, because its size is logged before the call.
        Logger.d(TAG, "stopTransfer" + discardTasks + "--fileList=" + fileList.size());
        SyncEngine.stopTransfer(fileList, ioTransferType, discardTasks);
    }

    /**
     * 删除传输
     */
    public void deleteTransfer(List<StreamSyncFileParams> fileList, IOTransferType ioTransferType) {
        // Entries without an MD5 are removed from the caller's list in place before the deletion
        // goes to SyncEngine, so the caller sees the shortened list. fileList must not be null,
        // because its size is logged before the empty check.
        Logger.d(TAG, "deleteTransfer" + fileList.size());
        if (CollectionUtil.isEmpty(fileList)) {
            return;
        }
        for (Iterator<StreamSyncFileParams> iterator = fileList.iterator(); iterator.hasNext(); ) {
            StreamSyncFileParams streamSyncFileParam = iterator.next();
            if (TextUtils.isEmpty(streamSyncFileParam.getFileMD5())) {
                iterator.remove();
            }
        }
        Logger.d(TAG, "deleteTransfer 2==" + fileList.size());

        SyncEngine.deleteTransfer(fileList, ioTransferType);
    }

    /**
     * Clears only the three listeners. The SyncEngine registration stays until onDestroy.
     */
    public void destroy() {
        Logger.d(TAG, "destroy listener is null");
        mUpListener = null;
        mDownListener = null;
        mCollectListener = null;
    }

    /**
     * 是否存在符合条件的传输任务
     */
    public boolean isHasLoading(int type, int transferType, int status) {
        int count = DalneTiaTransferManagerDbHelper.getInstance().queryDatesByStatusSum(type,
                transferType, status);
        return count > 0;
    }

    public int getTransferTaskCounts() {

        // Sum of four queue counts: uploads, downloads, and collect rows queried once with the
        // flag false and once with it true, which the log labels link and upload collect.
        int datesByStatusSum = DalneTiaTransferManagerDbHelper.getInstance().queryDatesByStatusSum(0, false);

        int datesByStatusSumDown = DalneTiaTransferManagerDbHelper.getInstance().queryDatesByStatusSum(1, false);

        int datesByStatusSumLink = DalneTiaTransferManagerDbHelper.getInstance().queryDatesByStatusSum(2, false);

        int datesByStatusSumLinkUpload = DalneTiaTransferManagerDbHelper.getInstance().queryDatesByStatusSum(2, true);

        int total = datesByStatusSum + datesByStatusSumDown + datesByStatusSumLink + datesByStatusSumLinkUpload;

        Logger.d(TAG, "getTransferTaskCounts total: " + total
                + " upload: " + datesByStatusSum
                + " download: " + datesByStatusSumDown
                + " linkCollect: " + datesByStatusSumLink
                + " uploadCollect: " + datesByStatusSumLinkUpload);
        return total;
    }

    /**
     * 查询正在进行的任务总数
     */
    public int getTransferTaskingCounts() {
        // Counts the rows that the helper returns as active or network-blocked. beginTransferInner
        // uses this count for its idle check, and onNetworkChanged splits the same list by status.
        List<CloudFileTransEntity> cloudFileEntities =
                DalneTiaTransferManagerDbHelper.getInstance().getAllTransferAndNetworkBlockTasks();
        int count = cloudFileEntities.size();
        Logger.d(TAG, "UploadingDatas size=" + count);
        return count;
    }

    /**
     * Counts on the disk-IO executor and posts the total as TransferNumUpdateEntity on EventBus,
     * so it can be called from any thread.
     */
    public void postBuffer() {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                int allBuffCount = getTransferTaskCounts();
                EventBus.getDefault().post(new TransferNumUpdateEntity(allBuffCount));
            }
        });
    }

    /**
     * The parameter is not read; only a bare DownloadFailedNotify is posted.
     */
    public void postDownloadFailedAction(StreamSyncFileParams streamSyncFileParams) {
        EventBus.getDefault().post(new DownloadFailedNotify());
    }

    public void setOnUpTransferListener(OnOnTransferListener listener) {
        mUpListener = listener;
    }

    public void setOnDownTransferListener(OnOnTransferListener listener) {
        mDownListener = listener;
    }

    public void setOnCollectTransferListener(OnOnTransferListener listener) {
        mCollectListener = listener;
    }

    /**
     * Returns the stored listener. When it is null while the transfer activity is the current live
     * activity, a DownloadTransferNotify is posted first, but null is still returned.
     */
    public OnOnTransferListener getDownListener() {
        if (mDownListener == null
                && DalneTiaUtil.checkActivityIsAlive(getActivity())
                && TextUtils.equals(getActivity().getLocalClassName(), TRANFERACT)) {
            EventBus.getDefault().post(new DownloadTransferNotify());
        }
        return mDownListener;
    }

    /**
     * Same rule as getDownListener, posting UploadTransferNotify.
     */
    public OnOnTransferListener getUplistener() {
        if (mUpListener == null
                && DalneTiaUtil.checkActivityIsAlive(getActivity())
                && TextUtils.equals(getActivity().getLocalClassName(), TRANFERACT)) {
            EventBus.getDefault().post(new UploadTransferNotify());
        }
        return mUpListener;
    }

    /**
     * Same rule as getDownListener, posting CollectTransferNotify.
     */
    public OnOnTransferListener getCollectListener() {
        if (mCollectListener == null
                && DalneTiaUtil.checkActivityIsAlive(getActivity())
                && TextUtils.equals(getActivity().getLocalClassName(), TRANFERACT)) {
            EventBus.getDefault().post(new CollectTransferNotify());
        }
        return mCollectListener;
    }

    /**
     * This overload checks sandbox mode for the entity's module. The list overload below uses the
     * isSandboxMode() call with no argument.
     */
    public List<StreamSyncFileParams> streamSyncFileParamsList(CloudFileTransEntity cloudFileTransEntity) {
        ArrayList<StreamSyncFileParams> arrayList = new ArrayList<>();
        StreamSyncFileParams streamSyncFileParams = creatStreamSyncFileParams(cloudFileTransEntity);
        if (DalneTiaManager.isSandboxMode(cloudFileTransEntity.getModule())) {
            streamSyncFileParams.setFileUri(cloudFileTransEntity.getUri());
        }
        arrayList.add(streamSyncFileParams);
        return arrayList;
    }

    public List<StreamSyncFileParams> streamSyncFileParamsList(List<CloudFileTransEntity> trasfers) {
        ArrayList<StreamSyncFileParams> arrayList = new ArrayList<>();
        for (CloudFileTransEntity each : trasfers) {
            StreamSyncFileParams streamSyncFileParams = creatStreamSyncFileParams(each);
            if (DalneTiaManager.isSandboxMode()) {
                streamSyncFileParams.setFileUri(each.getUri());
            }
            arrayList.add(streamSyncFileParams);
        }
        return arrayList;
    }

    /**
     * Download rows store paths relative to the download root, so the root is added here;
     * onProcess and getDownLoadingEntity cut it off again to find the rows. Upload paths are used
     * as stored. "cloud_belrafen" is the same key the constructor registers with SyncEngine, and
     * 50001 and 0 are passed as they stand.
     */
    private StreamSyncFileParams creatStreamSyncFileParams(CloudFileTransEntity cloudFileEntity) {
        String filePath = cloudFileEntity.getLocalPath();
        if (cloudFileEntity.getTransferType() == 1) {
            filePath = DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH + cloudFileEntity.getLocalPath();
        }
        return new StreamSyncFileParams("cloud_belrafen", filePath, null,
                cloudFileEntity.getSize(), cloudFileEntity.getFileId(),
                50001, 0,
                cloudFileEntity.getMd5(), cloudFileEntity.buildExtraInfo(), cloudFileEntity.getApplyId(), null, null);
    }


    /**
     * Only onNetworkChange does any work. It reads the network type itself instead of using its
     * type argument, and it holds the manager weakly.
     */
    private static class DeviceStatusListenerImpl implements DeviceStatusListener {

        private final WeakReference<CloudTransferManager> mRef;

        public DeviceStatusListenerImpl(CloudTransferManager ref) {
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void onBatteryChange(int level, boolean isNightMode) {
        }

        @Override
        public void onPowerConsumeChange(double consumeRatio, boolean isNightMode) {
        }

        @Override
        public void onTemperatureChange(float temperatureRatio, boolean isNightMode) {
        }

        @Override
        public void onChargingStateChanged(boolean connect, boolean isNightMode) {
        }

        @Override
        public void onNetworkChange(int type, boolean isNightMode) {
            int networkType = NetworkUtil.getNetworkType();
            // Once the manager has been collected, network changes are ignored.
            CloudTransferManager manager = mRef.get();
            if (manager != null) {
                manager.onNetworkChanged(networkType);
            }
        }

        @Override
        public void onPowerSaveMode(boolean isPowerSave, boolean isNightMode) {

        }

        @Override
        public void onTopScreenFull(@NonNull String activityName, boolean topFullScreen, boolean isNightMode) {

        }
    }

    /**
     * Callbacks to the upload, download and collect screens. The int overload carries the REFRESH_
     * and SPACE_ flags, the String overload a server error code, and the list and entity overloads
     * a flag together with the affected rows.
     */
    public interface OnOnTransferListener {
        void onRefreshData(int flag);

        void onRefreshData(String serverCode);

        void onUploadProgress(StreamSyncFileParams insertTask, double progress);

        void onDownLoadProgress(StreamSyncFileParams insertTask, double progress);

        void onRefreshData(int position, List<CloudFileTransEntity> arrayListUp);

        void onRefreshData(int position, CloudFileTransEntity cloudFileTransEntity);
    }

    /**
     * Routes on the getType values; anything that is not an upload is handled as a download.
     * Always returns true.
     */
    @Override
    public boolean onFinishResult(StreamSyncFileParams streamSyncFileParams, IOTransferType ioTransferType) {
        if (IOTransferType.MSG_UPLOAD.getType() == ioTransferType.getType()) {
            onUploadResult(streamSyncFileParams);
        } else {
            onDownloadResult(streamSyncFileParams);
        }
        return true;
    }

    /**
     * Batch results are acknowledged and not handled.
     */
    @Override
    public boolean onBatchFinishResult(ArrayList<StreamSyncFileParams> arrayList, IOTransferType ioTransferType) {
        return true;
    }

    /**
     * Writes progress d to the row matched by MD5 and path. The progress is forwarded to the SDK
     * notifier and listener only when a row was updated. Uploads also check the cloud-space flag
     * on every tick and stop the transfer as soon as space has run out.
     */
    @Override
    public void onProcess(StreamSyncFileParams streamSyncFileParams, double d, IOTransferType ioTransferType) {
        if (IOTransferType.MSG_UPLOAD.getType() == ioTransferType.getType()) {
            Logger.d(TAG, "onUploadProgress progress = " + d + " path:" + streamSyncFileParams.getFilePath());

            // The third and fifth arguments are the upload type 0 and in-progress status 2 used
            // for claimed upload rows.
            boolean b = DalneTiaTransferManagerDbHelper.getInstance().updateProgressByMd5(streamSyncFileParams.getFileMD5(),
                    streamSyncFileParams.getFilePath(), String.valueOf(0),
                    String.valueOf(d), String.valueOf(2));

            Logger.d(TAG, "onUploadProgress updateProgressResult:" + b);
            if (b) {
                SDKNotifyManager.getInstance().notifyUploadProgress(streamSyncFileParams.getFilePath(), d);
                if (getUplistener() != null) {
                    mUpListener.onUploadProgress(streamSyncFileParams, d);
                } else {
                    Logger.d(TAG, "onUploadProgress listener is null");
                }
            }

            ExtraInfoDalneTia successTransferType = getSuccessTransferType(streamSyncFileParams);
            boolean noSpace = mSmallFileManager.hasNoSpace();
            // The row can be failed only when the extra info parses. If it does not, the transfer
            // keeps running.
            if (noSpace && successTransferType != null) {
                List<StreamSyncFileParams> streamSyncFileParamsList = new ArrayList<>();
                streamSyncFileParamsList.add(streamSyncFileParams);
                // Every stop issued by this class uses StopActionType.LIMIT.
                stopTransfer(streamSyncFileParamsList, StopActionType.LIMIT, IOTransferType.MSG_UPLOAD);
                delNoSpace(streamSyncFileParams, successTransferType);
            }
        } else {
            Logger.d(TAG, "onDownloadProgress progress = " + d);
            String fileDownPath = streamSyncFileParams.getFilePath();
            // Cuts off the download root that creatStreamSyncFileParams added, e.g. root "/R/" and
            // "/R/Docs/a.jpg" gives "Docs/a.jpg". The path must be at least as long as the root,
            // or substring throws.
            int length = fileDownPath.length();
            int rootLength = DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH.length();
            fileDownPath = fileDownPath.substring(rootLength, length);

            Logger.d(TAG, "onDownloadProgress streamSyncFileParams = " + JsonUtils.toJson(streamSyncFileParams));
            Logger.d(TAG, "onDownloadProgress fileDownPath = " + fileDownPath);

            boolean b = DalneTiaTransferManagerDbHelper.getInstance().updateProgressByMd5(
                    streamSyncFileParams.getFileMD5(),
                    fileDownPath, String.valueOf(1),
                    String.valueOf(d), String.valueOf(1));
            Logger.d(TAG, "onDownloadProgress updateProgressResult = " + b);
            if (b) {
                if (getDownListener() != null) {
                    mDownListener.onDownLoadProgress(streamSyncFileParams, d);
                } else {
                    Logger.d(TAG, "onDownloadProgress listener is null");
                }
            }
        }
    }

    /**
     * Handles a finished upload by its result code. A result whose extra info does not parse is
     * ignored and false is returned, and so is a success (2) without a file id. Failure paths
     * record status and reason through dealUploadFailCode and start the next upload. Success goes
     * to statusSuccess, which does not itself start another upload.
     */
    public boolean onUploadResult(StreamSyncFileParams streamSyncFileParams) {
        if (streamSyncFileParams == null) {
            Logger.d(TAG, "onUploadResult is null ");
            return false;
        }
        // A missing listener is only logged, and processing continues.
        if (getUplistener() == null) {
            Logger.d(TAG, "onUploadResult listener is null");
        }

        Logger.d(TAG, "onUploadResult = " + streamSyncFileParams.getFilePath());
        Logger.d(TAG, "onUploadResult streamSyncFileParams.getResult() = " + streamSyncFileParams.getResult());

        ExtraInfoDalneTia extraInfoDalneTia = getSuccessTransferType(streamSyncFileParams);
        if (extraInfoDalneTia == null) {
            Logger.d(TAG, "extraInfo is null");
            return false;
        }

        int result = streamSyncFileParams.getResult();
        switch (result) {
            case 2:
                if (TextUtils.isEmpty(streamSyncFileParams.getFileId())) {
                    return false;
                }
                statusSuccess(streamSyncFileParams, extraInfoDalneTia);
                break;
            // Result 3: status 4 with reason 4, then the next upload.
            case 3:
                //上传失败
                dealUploadFailCode(streamSyncFileParams, 4,
                        4,
                        extraInfoDalneTia.transferType, extraInfoDalneTia.dalneTiaId);
                //启动bu下一个
                beginUpload();
                break;
            // Result 5 writes nothing to the DB. If the space flag is set the row is failed as
            // no-space; otherwise the next upload starts, and the notification is hidden when
            // nothing is uploading.
            case 5:
                boolean noSpace = mSmallFileManager.hasNoSpace();
                if (noSpace) {
                    delNoSpace(streamSyncFileParams, extraInfoDalneTia);
                } else {
                    beginUpload();
                    if (!hasUpDowningData(0)) {
                        hideNotification(5);
                    }
                }
                break;
            // Result 8: status 4 with reason 2.
            case 8:
                dealUploadFailCode(streamSyncFileParams, 4,
                        2,
                        extraInfoDalneTia.transferType, extraInfoDalneTia.dalneTiaId);

                if (!hasUpDowningData(0)) {
                    hideNotification(5);
                }
                beginUpload();
                break;
            // Result 7 goes through noDalraNia with reason 1. Because the engine result is 7,
            // dealUploadFailCode also sets the cloud-full preference.
            case 7:
                noDalraNia(streamSyncFileParams, extraInfoDalneTia,
                        1);
                break;
            // Results 6 and 4 share the pause/cancel path.
            case 6:
            case 4:
                statePauseCancel(streamSyncFileParams, extraInfoDalneTia);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Picks the reason from the current network: 11 when not connected, 7 for type 2, 12 for type
     * 1 and 0 otherwise, and records it with status 6. The restart includes status-6 rows only
     * while isNetworkChangeScope is true.
     */
    private void statePauseCancel(StreamSyncFileParams streamSyncFileParams, ExtraInfoDalneTia extraInfoDalneTia) {
        Logger.d(TAG, "net is connect=" + NetworkUtil.isConnected(AppEnvironment.getInstance().getContext()));
        Logger.d(TAG, "net type=" + NetworkUtil.getNetworkType());
        Logger.d(TAG, "net is connect2=" + NetworkUtil.isConnected(AppEnvironment.getInstance().getContext()));
        // 暂停/取消
        int reasonCode;
        if (!NetworkUtil.isConnected(AppEnvironment.getInstance().getContext())) {
            reasonCode = 11;
        } else if (NetworkUtil.getNetworkType() == 2) {
            reasonCode = 7;
        } else if (NetworkUtil.getNetworkType() == 1) {
            reasonCode = 12;
        } else {
            reasonCode = 0;
        }
        dealUploadFailCode(streamSyncFileParams, 6,
                reasonCode, extraInfoDalneTia.transferType, extraInfoDalneTia.dalneTiaId);
        beginUpload(isNetworkChangeScope);
    }

    /**
     * Shared end of the no-space and result-7 failures. It writes status 4 with the given reason,
     * hides the upload notification when nothing else is uploading, then starts the next upload.
     */
    private void noDalraNia(StreamSyncFileParams streamSyncFileParams, ExtraInfoDalneTia extraInfoDalneTia, int suggestion) {
        dealUploadFailCode(streamSyncFileParams, 4,
                suggestion, extraInfoDalneTia.transferType, extraInfoDalneTia.dalneTiaId);
        if (!hasUpDowningData(0)) {
            hideNotification(5);
        }
        beginUpload();
    }

    /**
     * Sets the result to 7 before failing. dealUploadFailCode then takes the space-not-enough
     * branch and marks cloud space full, even when the engine reported success, progress or result
     * 5.
     */
    private void delNoSpace(StreamSyncFileParams streamSyncFileParams, ExtraInfoDalneTia extraInfoDalneTia) {
        //空间不足
        streamSyncFileParams.setResult(7);
        noDalraNia(streamSyncFileParams, extraInfoDalneTia,
                1);
    }

    /**
     * Progress 1 is reported first. If the local no-space flag is set, a finished upload is still
     * failed as no-space instead of being saved. extraInfoDalneTia is never null here, because
     * onUploadResult returned earlier in that case.
     */
    private void statusSuccess(StreamSyncFileParams streamSyncFileParams, ExtraInfoDalneTia extraInfoDalneTia) {
        if (getUplistener() != null) {
            mUpListener.onUploadProgress(streamSyncFileParams, 1);
        }
        if (mSmallFileManager.hasNoSpace() && extraInfoDalneTia != null) {
            delNoSpace(streamSyncFileParams, extraInfoDalneTia);
        } else {
            // SaveSrcTask gets the new file id, the id and type from the extra info, the MD5,
            // space id, size and thumb flag, and runs on the disk-IO executor.
            SaveSrcTask saveSrcTask = new SaveSrcTask(
                    streamSyncFileParams.getFileId(),
                    extraInfoDalneTia.dalneTiaId,
                    streamSyncFileParams.getFileMD5(),
                    streamSyncFileParams.getSpaceId(),
                    extraInfoDalneTia.transferType,
                    streamSyncFileParams.getSize(),
                    extraInfoDalneTia.isThumb());
            saveSrcTask.executeOnExecutor(DalneTiaExecutorHelper.getInstance().getDiskIOExecutor(), "");
        }
    }

    /**
     * result is sent as given. downLoadFailRefresh passes "0" for success and "1" otherwise.
     */
    public void statisticsDownload(String result, int fileType) {
        DalneTiaTrackUtil.onClickEventCommon("download_res", "cloud_drive", result, String.valueOf(fileType));
    }

    /**
     * upLoadFailRefresh always passes "1" here.
     */
    public void statisticsUpload(String result, int fileType) {
        DalneTiaTrackUtil.onClickEventCommon("upload_res", "cloud_drive", result, String.valueOf(fileType));
    }

    private void showDownloadError() {
        Logger.d(TAG, "showDownloadError  ");
        DalneTiaNotificationManager.getInstance().showDownloadError();
    }

    /**
     * Rows with transfer type 2 raise the collect error notification; all other rows raise the
     * plain upload error.
     */
    public void showUploadError(CloudFileTransEntity cloudFileTransEntity) {
        if (cloudFileTransEntity.getTransferType() == 2) {
            // 清单收集
            DalneTiaNotificationManager.getInstance().showCollectError();
        } else {
            // 正常上传
            Logger.d(TAG, "showUploadError  ");
            DalneTiaNotificationManager.getInstance().showUploadError();
        }
    }

    /**
     * Parses the extra-info JSON of the result. Any exception is logged and gives null, and the
     * upload callers then skip the result.
     */
    private ExtraInfoDalneTia getSuccessTransferType(StreamSyncFileParams streamSyncFileParams) {
        ExtraInfoDalneTia extraInfoDalneTia;
        try {
            extraInfoDalneTia = JsonUtils.fromJson(streamSyncFileParams.getExtraInfo(), ExtraInfoDalneTia.class);
        } catch (Exception e) {
            extraInfoDalneTia = null;
            Logger.e(TAG, "getSuccessTransferType error: " + e.getMessage());
        }
        return extraInfoDalneTia;
    }

    /**
     * Posts the mobile-data alert with true. changeTransferWarnsByNetworkType posts it with false
     * on network type 2 to dismiss it.
     */
    public void ensureGprsUseDialog() {
        Logger.d(TAG, "mobile post ");
        EventBus.getDefault().post(new DalneTiaMobileTrafficAlert(ActivityManager.getInstance().currentActivity(), true));
    }

    /**
     * A null or empty list does nothing.
     */
    private void upLoadFailRefresh(int position, List<CloudFileTransEntity> arrayList, int result, int failCode) {
        if (!CollectionUtil.isEmpty(arrayList)) {
            for (int i = 0; i < arrayList.size(); i++) {
                upLoadFailRefresh(position, arrayList.get(i), result, failCode);
            }
        }
    }

    /**
     * A null or empty list does nothing; otherwise each row is refreshed in order.
     */
    private void downLoadFailRefresh(List<CloudFileTransEntity> arrayList, int result, int failCode, boolean succssStatue) {
        if (!CollectionUtil.isEmpty(arrayList)) {
            for (int i = 0; i < arrayList.size(); i++) {
                Logger.d(TAG, "downLoad _id" + arrayList.get(i).get_id());
                downLoadFailRefresh(arrayList.get(i), result, failCode, succssStatue);
            }
        }
    }

    /**
     * Used for both failures and successes, with succssStatue true for a success. It changes only
     * the in-memory entity, so the DB must already hold the new status. Statistics and the
     * listener call run on the main thread.
     */
    private void downLoadFailRefresh(CloudFileTransEntity arrayList, int result, int failCode, boolean succssStatue) {
        Logger.d(TAG, "downLoadFailRefresh network change=" + arrayList.getTitle());
        // Checked on the calling thread before the main-thread work is posted.
        if (!hasUpDowningData(1)) {
            hideNotification(8);
        }
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                arrayList.setTransferStatus(result);
                arrayList.setFailReason(failCode);
                if (succssStatue) {
                    statisticsDownload("0", StatisticsFileType.fileType(arrayList.getFileType()));
                } else {
                    statisticsDownload("1", StatisticsFileType.fileType(arrayList.getFileType()));
                }
                if (getDownListener() != null) {
                    if (succssStatue) {
                        mDownListener.onRefreshData(REFRESH_CHANGE_POSITION, arrayList);
                    } else {
                        mDownListener.onRefreshData(REFRESH_OTHER_ERROR, arrayList);
                    }
                }
            }
        });
    }

    /**
     * Runs on the disk-IO executor because hasUpDowningData queries the DB, then switches to the
     * main thread for the UI. Status 6 shows no error notification and may hide the upload
     * notification; every other status shows the upload or collect error. The listener comes from
     * CollectModule.getUiListener by module, not from mUpListener.
     */
    private void upLoadFailRefresh(int position, CloudFileTransEntity cloudFileTransEntity, int result, int failCode) {
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                cloudFileTransEntity.setTransferStatus(result);
                cloudFileTransEntity.setFailReason(failCode);
                statisticsUpload("1", StatisticsFileType.fileType(cloudFileTransEntity.getFileType()));
                if (result != 6) {
                    showUploadError(cloudFileTransEntity);
                } else {
                    // 网络错误通知
                    if (!hasUpDowningData(0)) {
                        hideNotification(5);
                    }
                }

                DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        OnOnTransferListener uiListener = CollectModule.getUiListener(cloudFileTransEntity.getModule());
                        if (uiListener != null) {
                            uiListener.onRefreshData(position, cloudFileTransEntity);
                        }
                    }
                });
            }
        });
    }

    /**
     * Except for result 5, which returns right after possibly hiding the notification, every
     * result posts the new count. All results except pause/cancel then start the next download;
     * downCancel starts its own with the window flag.
     */
    public boolean onDownloadResult(StreamSyncFileParams streamSyncFileParams) {
        boolean networkTransfer = true;
        if (streamSyncFileParams == null) {
            Logger.d(TAG, "onDownloadResult is null ");
            return false;
        }

        if (getDownListener() == null) {
            Logger.d(TAG, "onDownloadResult listener is null");
        }
        Logger.d(TAG, "onDownloadResult path = " + streamSyncFileParams.getFilePath());
        Logger.d(TAG, "onDownloadResult streamSyncFileParams.getResult() = " + streamSyncFileParams.getResult()
                + "  serverCode = " + streamSyncFileParams.getServerErrorCode());
        switch (streamSyncFileParams.getResult()) {
            case 2:
                downSuccess(streamSyncFileParams);
                break;
            // Result 3: status 4 with reason 8, the same pair downSuccess writes when the move
            // fails, plus the error notification.
            case 3:
                dealDownLoadFailCode(streamSyncFileParams.gethttpCode(), streamSyncFileParams.getServerErrorCode(),
                        streamSyncFileParams, 4,
                        8);
                // 下载失败通知
                showDownloadError();
                break;
            case 5:
                if (!hasUpDowningData(1)) {
                    hideNotification(8);
                }
                return true;
            // Result 8: status 4 with reason 0, plus the error notification.
            case 8:
                dealDownLoadFailCode(streamSyncFileParams.gethttpCode(), streamSyncFileParams.getServerErrorCode(),
                        streamSyncFileParams, 4, 0);
                // 下载失败通知
                showDownloadError();
                break;
            // Result 7: status 4 with reason 3, the no-space pair also written by the storage
            // check in beginTransferInner.
            case 7:
                downNoSpace(streamSyncFileParams);
                break;
            case 6:
            case 4:
                downCancel(streamSyncFileParams);
                networkTransfer = false;
                break;
            default:
                break;
        }
        postBuffer();
        if (networkTransfer) {
            beginDownload();
        }
        return true;
    }

    /**
     * Same mapping as statePauseCancel, except that any connected type other than 2 gives 12 and
     * never 0.
     */
    private void downCancel(StreamSyncFileParams streamSyncFileParams) {
        int reason;
        if (!NetworkUtil.isConnected(AppEnvironment.getInstance().getContext())) {
            reason = 11;
        } else if (NetworkUtil.getNetworkType() == 2) {
            reason = 7;
        } else {
            reason = 12;
        }
        dealDownLoadFailCode(streamSyncFileParams.gethttpCode(), streamSyncFileParams.getServerErrorCode(), streamSyncFileParams,
                6,
                reason);
        beginDownload(isNetworkChangeScope);
    }

    /**
     * The cached file is moved to its final path before the rows are marked as succeeded. If the
     * move fails, the rows are marked as failed instead.
     */
    private void downSuccess(StreamSyncFileParams streamSyncFileParams) {
        if (getDownListener() != null) {
            mDownListener.onDownLoadProgress(streamSyncFileParams, 1);
        }

        // The rows are looked up by MD5 and relative path with the succeeded-download query before
        // the file is moved.
        List<CloudFileTransEntity> downLoadingEntity = getDownLoadingEntity(streamSyncFileParams, true);
        boolean moved = true;
        try {
            // Moves the engine's cache file to the final path. Any exception counts as a failed
            // move.
            FileUtils.move(streamSyncFileParams.getCachePath(), streamSyncFileParams.getFilePath());
        } catch (Exception e) {
            Logger.d(TAG, Log.getStackTraceString(e));
            moved = false;
        }
        if (!moved) {
            if (!CollectionUtil.isEmpty(downLoadingEntity)) {
                for (CloudFileTransEntity each : downLoadingEntity) {
                    DalneTiaTransferManagerDbHelper.getInstance().updateStatusById(String.valueOf(each.get_id()),
                            4, 1, String.valueOf(8));
                }
            }
            downLoadFailRefresh(downLoadingEntity, 4, 8, false);
            showDownloadError();
            return;
        }
        if (!CollectionUtil.isEmpty(downLoadingEntity)) {
            for (int i = 0; i < downLoadingEntity.size(); i++) {
                Logger.d(TAG, "downLoad _id" + downLoadingEntity.get(i).get_id());
                // Each row is marked done in the DB first. downLoadFailRefresh then sets the
                // objects to status 10 and reports REFRESH_CHANGE_POSITION.
                DalneTiaTransferManagerDbHelper.getInstance().updateDownSuccessEntity(
                        String.valueOf(downLoadingEntity.get(i).get_id()),
                        1);
            }
        }
        downLoadFailRefresh(downLoadingEntity, 10,
                -1, true);
        //通知
        EventBus.getDefault().post(new RestoreNotify(true));

        // The completion notification is shown only when no download is still running.
        if (!hasUpDowningData(1)) {
            showNotification(9);
        }
    }

    /**
     * Rebuilds the relative path stored in the row by cutting the download root off the engine
     * path. Example: a 10-character root and a 25-character path keep the last 15 characters. A
     * path no longer than the root gives "". succssed chooses between the query passing "10" and
     * the one passing "1".
     */
    private List<CloudFileTransEntity> getDownLoadingEntity(StreamSyncFileParams streamSyncFileParams, boolean succssed) {
        String fileDownPath = "";
        int rootLength = DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH.length();
        if (streamSyncFileParams.getFilePath().length() > rootLength) {
            fileDownPath = streamSyncFileParams.getFilePath().substring(rootLength);
        }

        if (succssed) {
            return DalneTiaTransferManagerDbHelper.getInstance().successQueryByMd5AndFilePath(
                    String.valueOf(1),
                    streamSyncFileParams.getFileMD5(),
                    String.valueOf(10),
                    fileDownPath);
        }
        return DalneTiaTransferManagerDbHelper.getInstance().queryByMd5AndFilePath(
                String.valueOf(1),
                streamSyncFileParams.getFileMD5(),
                String.valueOf(1),
                fileDownPath);
    }

    /**
     * Records status 4 with reason 3, tells the listener SPACE_NOT_ENOUGH and shows the error
     * notification. The next download is started by onDownloadResult.
     */
    private void downNoSpace(StreamSyncFileParams streamSyncFileParams) {
        dealDownLoadFailCode(streamSyncFileParams.gethttpCode(), streamSyncFileParams.getServerErrorCode(),
                streamSyncFileParams, 4,
                3);
        if (getDownListener() != null) {
            Logger.d(TAG, "SPACE_NOT_ENOUGH 2200");
            mDownListener.onRefreshData(SPACE_NOT_ENOUGH);
        }
        showDownloadError();
    }

    /**
     * Folders become DownloadDirReqVO requests with 0. Files become download rows with type 1 and
     * status 0, a local path of localPath + separator + title, and Uri.EMPTY. Input order is kept
     * within each output list.
     */
    private void dealReqVoList(ArrayList<CloudFileTransEntity> arrayList,
                               ArrayList<DownloadDirInfoResp.DownloadDirReqVO> dirlist,
                               List<CloudFileEntity> cloudFileEntities, String localPath) {

        for (int i = 0; i < cloudFileEntities.size(); i++) {
            CloudFileEntity cloudFileEntity = cloudFileEntities.get(i);
            if (cloudFileEntity.isDir()) {
                //文件夹
                dirlist.add(new DownloadDirInfoResp.DownloadDirReqVO(cloudFileEntity.getId(), 0));
            } else {
                //文件
                arrayList.add(new CloudFileTransEntity(
                        cloudFileEntity.getId(),
                        cloudFileEntity.getPageId(),
                        cloudFileEntity.getTitle(),
                        cloudFileEntity.getSize(),
                        cloudFileEntity.getFileType(),
                        cloudFileEntity.getMd5(),
                        cloudFileEntity.getBucket(),
                        cloudFileEntity.getFileId(),
                        1,
                        0,
                        localPath + File.separator + cloudFileEntity.getTitle(), Uri.EMPTY));
            }
        }

    }

    /**
     * Writes the new status by MD5 and file id, then refreshes the rows found by path. An HTTP 404
     * stores reason 0 in place of failCode. Server code DATA_IS_ARCHIVED is also forwarded to the
     * download listener on the main thread.
     */
    private void dealDownLoadFailCode(int httpCode, int serverCode, StreamSyncFileParams streamSyncFileParams, int result, int failCode) {
        if (streamSyncFileParams == null) {
            return;
        }
        Logger.d(TAG, "httpcode=" + httpCode);
        // The rows are read before the DB update changes their status.
        List<CloudFileTransEntity> downLoadingEntity = getDownLoadingEntity(streamSyncFileParams, false);
        if (httpCode == 404) {
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusByMd5AndFileId(streamSyncFileParams.getFileMD5(),
                    streamSyncFileParams.getFileId(), 1, streamSyncFileParams.getFilePath(), result, 0,
                    1);
            downLoadFailRefresh(downLoadingEntity, result, 0, false);
        } else {
            DalneTiaTransferManagerDbHelper.getInstance().updateStatusByMd5AndFileId(streamSyncFileParams.getFileMD5(),
                    streamSyncFileParams.getFileId(), 1, streamSyncFileParams.getFilePath(), result, failCode,
                    1);
            downLoadFailRefresh(downLoadingEntity, result, failCode, false);
        }
        if (serverCode == DATA_IS_ARCHIVED) {
            Logger.d(TAG, "dealDownLoadFailCode  serverErrorCode : " + serverCode);
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getDownListener() != null) {
                        Logger.d(TAG, "dealDownLoadFailCode  onRefreshData  ");
                        mDownListener.onRefreshData(String.valueOf(serverCode));
                    }
                }
            });
        }
    }

    /**
     * Finds the rows by id and type with status 2, writes the status, reason and path, then
     * refreshes the UI. The result-7 check reads the engine's result and not the result argument;
     * only that case uses SPACE_NOT_ENOUGH and sets the cloud-full preference.
     */
    private void dealUploadFailCode(StreamSyncFileParams streamSyncFileParams, int result, int failCode, int transfer_Type, String dalneTiaId) {
        List<CloudFileTransEntity> one = DalneTiaTransferManagerDbHelper.getInstance().
                queryByIdAndTransferType(String.valueOf(transfer_Type), dalneTiaId,
                        String.valueOf(2));
        DalneTiaTransferManagerDbHelper.getInstance().updateFileFailStatus(dalneTiaId,
                String.valueOf(transfer_Type),
                String.valueOf(2), String.valueOf(result),
                String.valueOf(failCode), streamSyncFileParams.getFilePath());
        if (streamSyncFileParams.getResult() == 7) {
            upLoadFailRefresh(SPACE_NOT_ENOUGH, one, result, failCode);
            UploadPrefs.setDalraNiaFull(AppEnvironment.getInstance().getContext(), true);
        } else {
            upLoadFailRefresh(REFRESH_OTHER_ERROR, one, result, failCode);
        }
    }

    // 处理网络状态变化
    private void onNetworkChanged(int networkType) {
        Logger.d(TAG, "onNetworkChanged type = " + networkType);
        isNetworkChangeScope = true;
        mNetHandler.removeMessages(MSG_NET_CHANGE_SCOPE_END);
        mNetHandler.sendEmptyMessageDelayed(MSG_NET_CHANGE_SCOPE_END, NET_CHANGE_SCOPE_TIME);

        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                List<CloudFileTransEntity> allTransferAndNetworkBlockTasks =
                        DalneTiaTransferManagerDbHelper.getInstance().getAllTransferAndNetworkBlockTasks();
                List<CloudFileTransEntity> transferStatusData = new ArrayList<>();
                List<CloudFileTransEntity> networkErrorData = new ArrayList<>();
                // 按传输状态分类：传输中的任务和网络错误的任务
                for (CloudFileTransEntity each : allTransferAndNetworkBlockTasks) {
                    // Status 1 and 2 are the in-progress values for downloads and uploads; 6 is
                    // the network-error status this class writes.
                    int status = each.getTransferStatus();
                    switch (status) {
                        case 1:
                        case 2:
                            transferStatusData.add(each);
                            break;
                        case 6:
                            networkErrorData.add(each);
                            break;
                        default:
                            Logger.w(TAG, "other type should not be here");
                            break;
                    }
                }

                changeTransferWarnsByNetworkType(networkType, transferStatusData, networkErrorData);
            }
        });
    }

    private void changeTransferWarnsByNetworkType(int networkType,
                                                  List<CloudFileTransEntity> transferStatusData,
                                                  List<CloudFileTransEntity> networkErrorData) {
        // Type 0 goes to networkTypeNone and type 1 to networkTypeData, which checks the
        // mobile-data (GPRS) setting. Type 2 dismisses the alert and restarts both queues. Other
        // types do nothing.
        switch (networkType) {
            case 0:
                networkTypeNone(networkType, transferStatusData, networkErrorData);
                break;
            case 1:
                networkTypeData(networkType, transferStatusData, networkErrorData);
                break;
            case 2:
                // 通知弹窗移除
                EventBus.getDefault().post(new DalneTiaMobileTrafficAlert(ActivityManager.getInstance().currentActivity(), false));
                beginUpload();
                beginDownload();
                break;
            default:
                break;
        }
    }

    /**
     * When mobile transfer is enabled in settings, both queues restart. Otherwise, if any row is
     * active or network-blocked and mobile use is not confirmed, each such row gets status 6 with
     * reason 12, is stopped and refreshed, and the alert is shown. With confirmation both queues
     * restart, and with no such rows nothing happens.
     */
    private void networkTypeData(int networkType, List<CloudFileTransEntity> transferStatusData, List<CloudFileTransEntity> networkErrorData) {
        if (DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer()) {
            beginUpload();
            beginDownload();
        } else {
            Logger.d(TAG, "changeTransferWarnsByNetworkType only wifi transfer");
            if (transferStatusData.size() > 0 || networkErrorData.size() > 0) {
                if (!UploadPrefs.isMobileTransferConfirmed(AppEnvironment.getInstance().getContext())) {
                    for (CloudFileTransEntity each : transferStatusData) {
                        DalneTiaTransferManagerDbHelper.getInstance().updateTransferStatusAndWarnTips(each, 6, 12);
                    }
                    for (CloudFileTransEntity each : networkErrorData) {
                        DalneTiaTransferManagerDbHelper.getInstance().updateTransferStatusAndWarnTips(each, 6, 12);
                    }
                    refreshUpAndDownList(networkType, transferStatusData, networkErrorData);
                    // 弹窗开始提示
                    DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ensureGprsUseDialog();
                        }
                    });
                    return;
                }
                beginUpload();
                beginDownload();
            }
        }
    }

    /**
     * Gives every active and network-blocked row status 6 with reason 11, stops the active ones
     * and updates the UI. It then hides ids 5, 8 and 1, the upload, download and general disk
     * notifications according to hideNotification.
     */
    private void networkTypeNone(int networkType, List<CloudFileTransEntity> transferStatusData, List<CloudFileTransEntity> networkErrorData) {
        for (CloudFileTransEntity each : transferStatusData) {
            DalneTiaTransferManagerDbHelper.getInstance().updateTransferStatusAndWarnTips(each, 6, 11);
        }
        for (CloudFileTransEntity each : networkErrorData) {
            DalneTiaTransferManagerDbHelper.getInstance().updateTransferStatusAndWarnTips(each, 6, 11);
        }
        refreshUpAndDownList(networkType, transferStatusData, networkErrorData);
        hideNotification(5);
        hideNotification(8);
        hideNotification(1);
    }

    /**
     * Active rows are stopped in SyncEngine and reported as network errors. Upload rows are
     * stopped only once they have an MD5. Rows already at status 6 only get a UI refresh. Transfer
     * type 0 takes the upload branch and every other type the download branch. The reason is 11
     * for network type 0 and 12 for any other type.
     */
    private void refreshUpAndDownList(int networkType, List<CloudFileTransEntity> transferStatusData, List<CloudFileTransEntity> networkErrorData) {
        Logger.d(TAG, "network change=" + networkType);
        if (!CollectionUtil.isEmpty(transferStatusData)) {
            for (CloudFileTransEntity each : transferStatusData) {
                if (each.getTransferType() == 0) {
                    Logger.d(TAG, "each.getApplyId()=" + each.getApplyId());
                    if (!TextUtils.isEmpty(each.getMd5())) {
                        stopTransfer(streamSyncFileParamsList(each), StopActionType.LIMIT, IOTransferType.MSG_UPLOAD);
                    }
                    upLoadFailRefresh(REFRESH_OTHER_ERROR, each,
                            6,
                            networkType == 0 ? 11 : 12);
                } else {
                    stopTransfer(streamSyncFileParamsList(each), StopActionType.LIMIT, IOTransferType.MSG_DOWNLOAD);
                    downLoadFailRefresh(each, 6,
                            networkType == 0 ? 11 : 12, false);
                }
            }
        }

        if (!CollectionUtil.isEmpty(networkErrorData)) {
            for (CloudFileTransEntity each : networkErrorData) {
                if (each.getTransferType() == 0) {
                    if (networkType == 0) {
                        upLoadFailRefresh(REFRESH_OTHER_ERROR, each, 6, 11);
                    } else {
                        upLoadFailRefresh(REFRESH_OTHER_ERROR, each, 6, 12);
                    }
                } else {
                    if (networkType == 0) {
                        downLoadFailRefresh(each, 6, 11, false);
                    } else {
                        downLoadFailRefresh(each, 6, 12, false);
                    }
                }
            }
        }
    }

    /**
     * Returns true for type 2, and for type 1 when mobile transfer is enabled or confirmed.
     * Returns false when disconnected or for any other type. On type 1 without permission it also
     * queues the alert on the main thread before returning false.
     */
    public boolean checkNetworkConnected(Context context) {
        // 移动网络判断是否提示用户允许使用流量传输数据
        if (NetworkUtil.isConnected(context)) {
            if (NetworkUtil.getNetworkType() == 1) {
                if (!DalneTiaSettingManager.getInstance().isEnableUseGprsTransfer() &&
                        !UploadPrefs.isMobileTransferConfirmed(AppEnvironment.getInstance().getContext())) {
                    DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ensureGprsUseDialog();
                        }
                    });

                    return false;
                }
                return true;
            } else if (NetworkUtil.getNetworkType() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only setting the flag to true notifies the SDK. Clearing it does not restart uploads.
     */
    public void setAllPause(boolean allPause) {
        isAllPause = allPause;
        if (isAllPause) {
            SDKNotifyManager.getInstance().notifyAllPause();
        }
    }

    public boolean isAllPause() {
        return isAllPause;
    }

    /**
     * Shares the instance lock with beginTransfer, so it does not run during a row claim.
     */
    public synchronized boolean shouldIgnoreApplySpace(long size) {
        return mSmallFileManager.shouldIgnoreApplySpace(size);
    }

    /**
     * Unregisters with the same key the constructor used. The singleton instance itself stays.
     */
    public void onDestroy() {
        SyncEngine.unregister("cloud_belrafen", this);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Starts or resumes an upload only when the file still has its recorded size. A row without an
     * MD5 goes back through beginUpload; one with an MD5 goes straight to SyncEngine. On a size
     * mismatch the row is rewritten with "0", "16", the real size and a FileProvider uri, and
     * false is returned.
     */
    public Boolean commonUpLoadFile(CloudFileTransEntity cloudFileTransEntity) {

        long fileLong;
        if (DalneTiaManager.isSandboxMode(cloudFileTransEntity.getModule())) {
            Context context = AccountProvider.getContext();
            Logger.d(TAG, "commonUpLoadFile SandboxMode uri =  " + cloudFileTransEntity.getUri());

            fileLong = FileSizeHelper.getFileSize(context,
                   cloudFileTransEntity.getUri(), "cloud_belrafen", 0);
            // A uri size of 0 falls back to the path. A missing file gives 0 from File.length,
            // which fails the size check unless the recorded size is also 0.
            if (fileLong == 0) {
                fileLong = new File(cloudFileTransEntity.getLocalPath()).length();
            }
        } else {
            fileLong = new File(cloudFileTransEntity.getLocalPath()).length();
        }

        if (fileLong == cloudFileTransEntity.getSize()) {
            Logger.d(TAG, "begin upload IO");
            if (TextUtils.isEmpty(cloudFileTransEntity.getMd5())) {
                //开始传输
                beginUpload();
            } else {
                beginOrContinueTransfer(streamSyncFileParamsList(cloudFileTransEntity), IOTransferType.MSG_UPLOAD);
            }
            return true;
        }

        // 文件大小与记录不一致，更新数据库记录状态
        Logger.d(TAG, "commonUpLoadFile file is illegal realSize=" + fileLong + " entity.getSize= " + cloudFileTransEntity.getSize());
        File file = new File(cloudFileTransEntity.getLocalPath());
        // FileProvider.getUriForFile throws if the file lies outside the provider's configured
        // paths.
        Uri fileUri = FileProvider.getUriForFile(AppEnvironment.getInstance().getContext(),
                "com.heytap.cloud.FileProvider", file);
        DalneTiaTransferManagerDbHelper.getInstance().updateStatueByFileChange(
                String.valueOf(cloudFileTransEntity.get_id()),
                CollectModule.adaptTransferTypeString(cloudFileTransEntity.getModule()),
                String.valueOf(0),
                String.valueOf(16),
                fileLong, fileUri);
        return false;
    }
    /**
     * Only ids 8, 5 and 1 dismiss a notification; any other id is only logged.
     */
    public void hideNotification(int id) {
        Context context = AccountProvider.getContext();
        Logger.d(TAG, "hideNotification  " + id);
        switch (id) {
            case 8:
                DalneTiaNotificationManager.getInstance().dismissDiskDownloadNotification(context);
                break;
            case 5:
                DalneTiaNotificationManager.getInstance().dismissDiskUploadNotification(context);
                break;
            case 1:
                DalneTiaNotificationManager.getInstance().dismissDiskNotification(context);
                break;
            default:
                break;
        }
    }
    /**
     * This class shows ids 5 and 8 when transfers start and 9 when downloads complete.
     */
    public void showNotification(int id) {
        Logger.d(TAG, "showNotification  " + id);
        DalneTiaNotificationManager.getInstance().showNotification(id);
    }

    /**
     * This method and the two after it pass straight through to SyncEngine.
     */
    public UserRouteInfo getUserRouteInfo() {
        return SyncEngine.getUserRouteInfo();
    }

    public void refreshUserRouter() {
        SyncEngine.refreshUserRoute();
    }

    public List<String> queryReleaseApplyIds(List<String> applyIds) {
        return SyncEngine.queryReleaseApplyIds(applyIds);
    }

}
