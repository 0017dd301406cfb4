/*
 * Runs one cloud download as a scheduler task and keeps its SyncDownloadInfo record and listener
 * in step with it. setCloudStartTaskParam and setCloudTaskListener have to come before call();
 * without the record or the listener, each progress callback only logs an error. call() blocks its
 * thread on a latch until the AldaTor transfer reports onFinish. stop() and abort() share the
 * volatile stopped, resultCode and ioFile fields with it, so they can act while call() waits.
 * Every state change goes through TaskCallback, which writes the record to SyncDownloadRepository
 * and then notifies the listener with the record under the key task_data.
 */
package app.download3;

import android.os.Bundle;

import app.cloudtask.CloudTask;
import app.context.GlobalContext;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;
import com.heytap.cloud.scheduler.bean.TaskEventCallback;
import com.heytap.cloud.storage.db.bean.Category;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import sync.download.SyncDownloadRepository;
import utils.CloudLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Base download task. call() runs onStart, the interceptor, the AldaTor transfer and then
 * afterTask, and finally reports resultCode through dispatchResult. Subclasses supply afterTask,
 * intercept and isAbortCode.
 */
public class SyncDownloadTask implements CloudTask<TaskEventCallback, SyncDownloadCode> {
    /**
     * Subclasses overwrite this in their initializer, so all of the base class's log lines carry
     * the subclass tag.
     */
    protected String logTag = "DownloadTask";

    /**
     * 下载进度、状态回调
     */
    private final class TaskCallback implements ProgressCallback {

        /**
         * 给定进度，持久化并通知任务监听器
         *
         * @param progress 进度
         */
        @Override
        public void onProgress2(double progress) {
            // All three must be set; resultCode is null only if stop() or abort() was handed a
            // null code, and then the update and the notification are skipped.
            if (downloadInfo == null || resultCode == null || taskListener == null) {
                CloudLog.error(logTag, "onProgress, params is null" + describeInfo(downloadInfo));
                return;
            }

            downloadInfo.setTransferStatus(
                    Constants.TransferStatus.TRANSFERRING.getStatus());
            downloadInfo.setTransferProgress(progress);
            downloadInfo.setSyncDownloadCode(resultCode);
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            // Each callback stores the record before notifying, and the listener gets the full
            // record under task_data rather than just the progress value.
            SyncDownloadRepository.getInstance().update(Arrays.asList(downloadInfo));

            Bundle notify = new Bundle();
            notify.putParcelable("task_data", downloadInfo);
            taskListener.onProgress(notify);
        }

        /**
         * 状态更新为失败，持久化并通知任务监听器
         */
        @Override
        public void onFailed() {
            if (downloadInfo == null || resultCode == null || taskListener == null) {
                CloudLog.error(logTag, "onFailed, params is null" + describeInfo(downloadInfo));
                return;
            }

            downloadInfo.setTransferStatus(Constants.TransferStatus.FAILED.getStatus());
            downloadInfo.setSyncDownloadCode(resultCode);
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            SyncDownloadRepository.getInstance().update(Arrays.asList(downloadInfo));

            Bundle notify = new Bundle();
            notify.putParcelable("task_data", downloadInfo);
            // Failure is reported through onFinish, the same listener method as success; the
            // record's status tells them apart.
            taskListener.onFinish(notify);
        }

        /**
         * 状态更新为取消，持久化并通知任务监听器
         */
        @Override
        public void onCancel() {
            if (downloadInfo == null || resultCode == null || taskListener == null) {
                CloudLog.error(logTag, "onCancel, params is null" + describeInfo(downloadInfo));
                return;
            }

            // Unlike progress, failure and success, cancel and pause leave the update time alone,
            // and both reach the listener through onStop.
            downloadInfo.setTransferStatus(Constants.TransferStatus.CANCELED.getStatus());
            downloadInfo.setSyncDownloadCode(resultCode);
            SyncDownloadRepository.getInstance().update(Arrays.asList(downloadInfo));

            Bundle notify = new Bundle();
            notify.putParcelable("task_data", downloadInfo);
            taskListener.onStop(notify);
        }

        /**
         * 状态更新为暂停，持久化并通知任务监听器
         * 注意：不回调进度
         */
        @Override
        public void onPause() {
            if (downloadInfo == null || resultCode == null || taskListener == null) {
                CloudLog.error(logTag, "onPause, params is null" + describeInfo(downloadInfo));
                return;
            }

            downloadInfo.setTransferStatus(Constants.TransferStatus.PAUSED.getStatus());
            downloadInfo.setSyncDownloadCode(resultCode);
            SyncDownloadRepository.getInstance().update(Arrays.asList(downloadInfo));

            Bundle notify = new Bundle();
            notify.putParcelable("task_data", downloadInfo);
            taskListener.onStop(notify);
        }

        /**
         * 状态更新为开始，持久化并通知任务监听器
         * 注意：不回调进度
         */
        @Override
        public void onStart() {
            if (downloadInfo == null || resultCode == null || taskListener == null) {
                CloudLog.error(logTag, "onStart, params is null" + describeInfo(downloadInfo));
                return;
            }

            downloadInfo.setTransferStatus(Constants.TransferStatus.TRANSFERRING.getStatus());
            downloadInfo.setSyncDownloadCode(resultCode);
            SyncDownloadRepository.getInstance().update(Arrays.asList(downloadInfo));

            Bundle notify = new Bundle();
            notify.putParcelable("task_data", downloadInfo);
            taskListener.onStart(notify);
        }

        /**
         * 状态更新为成功，进度更新为100%，持久化并通知任务监听器
         */
        @Override
        public void onSuccess() {
            if (downloadInfo == null || resultCode == null || taskListener == null) {
                CloudLog.error(logTag, "onSuccess, params is null" + describeInfo(downloadInfo));
                return;
            }

            downloadInfo.setTransferStatus(Constants.TransferStatus.SUCCESS.getStatus());
            // Progress runs as a fraction, so 1 marks the transfer as fully done.
            downloadInfo.setTransferProgress(1);
            downloadInfo.setSyncDownloadCode(resultCode);
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            SyncDownloadRepository.getInstance().update(Arrays.asList(downloadInfo));

            Bundle notify = new Bundle();
            notify.putParcelable("task_data", downloadInfo);
            taskListener.onFinish(notify);
        }
    }

    /**
     * 进度回调实例
     */
    private final ProgressCallback progressCallback = new TaskCallback();

    /**
     * 任务状态回调
     */
    private TaskEventCallback taskListener;

    /**
     * 下载/保存任务所需参数
     */
    private SyncDownloadInfo downloadInfo;

    /**
     * Written by executeTask2 on the call() thread and read by cancelCloudTask from stop() or
     * abort(); volatile so that the reading thread sees the created file.
     */
    private volatile CloudIOFile ioFile;

    /**
     * Set inside onFinish and read in call() after await returns; countDown happening before
     * await's return makes the write visible.
     */
    private CloudIOFile resultFile;

    /**
     * 延时等待，用于拦截场景
     */
    private void delay2(long millis) {
        try {
            // An interrupt cuts the wait short and is only logged, so call() still dispatches the
            // intercepted result.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            CloudLog.error(logTag, "delay(), exception = " + e);
        }
    }

    /**
     * 下载任务调用CloudKit，异步回调进度和状态
     */
    private void executeTask2() {
        CloudLog.warn(logTag, "executeTask()" + describeInfo(downloadInfo));

        // A stop that arrived after the interceptor but before this point ends the task before any
        // file is created; resultCode then holds the stop code.
        if (stopped) {
            CloudLog.warn(logTag, "executeTask(), task stopped" + describeInfo(downloadInfo));
            return;
        }

        try {
            // One count, released only by onFinish, so await holds call() until AldaTor reports
            // the end of the transfer.
            CountDownLatch latch = new CountDownLatch(1);

            // ioFile is assigned before the stop recheck below, so a stop() arriving after this
            // line finds a file it can cancel.
            ioFile = CloudIOFile.createDownloadFile(downloadInfo.getGlobalId(),
                    downloadInfo.getContainerAlias(), "", downloadInfo.getFileMD5(),
                    downloadInfo.getFileId(), downloadInfo.getFilePath());

            // A stop or abort that arrived while ioFile was being created found no file to cancel.
            if (stopped) {
                CloudLog.warn(logTag, "executeTask(), task stopped" + describeInfo(downloadInfo));
                return;
            }

            // Progress goes straight to TaskCallback; the end result arrives only through
            // onFinish.
            AldaTorManager.Companion.getInstance().transferFile2(ioFile, CloudDataType.PRIVATE, new CloudIOFileListener() {
                @Override
                public void onProgress(CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress) {
                    progressCallback.onProgress2(progress);
                }

                @Override
                public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError aldaTorError) {
                    CloudLog.warn(logTag, "executeTask(), onFinish, aldaTorError = " + aldaTorError + describeInfo(downloadInfo));
                    // for next step
                    resultFile = cloudIOFile;
                    // Maps the error to resultCode before countDown, so call() reads the final
                    // code once await returns.
                    handleTaskResult(aldaTorError);

                    latch.countDown();
                }
            });

            // An interrupt while waiting lands in the catch below.
            latch.await();
        } catch (Exception e) {
            CloudLog.error(logTag, "executeTask(), exception = " + e + describeInfo(downloadInfo));
            // Only a SUCCESS is replaced, so a code already set by stop(), abort() or the transfer
            // is kept; a pause code set by stop(), for example, stays a pause code.
            if (resultCode == SyncDownloadCode.SUCCESS) {
                setResultCode(SyncDownloadCode.ALDATOR_OTHER_ERROR);
            }
        }
    }

    /**
     * 任务执行结果，供子类继承参考
     *
     * @param code 代码 {@link SyncDownloadCode}
     */
    protected void setResultCode(SyncDownloadCode code) {
        // The single writer of resultCode; subclasses call it from intercept and afterTask, and
        // stop() and abort() use it too.
        resultCode = code;
    }

    /**
     * 必须：同步调用，任务执行后的同步工作，比如移动文件等，在异步回调之前执行
     *
     * @param cloudIOFile 云IO文件
     * @param syncInfo    同步信息
     */
    protected void afterTask(CloudIOFile cloudIOFile, SyncDownloadInfo syncInfo) {
        // throw null raises a NullPointerException, so a subclass that does not override this
        // fails on first use.
        throw null;
    }

    /**
     * 必须：拦截器，最终调用 {@link #setResultCode(SyncDownloadCode)} 进行设置结果
     *
     * @param syncInfo 同步信息
     * @return true 拦截此任务，false 继续下一步
     */
    protected boolean intercept(SyncDownloadInfo syncInfo) {
        throw null;
    }

    /**
     * 必须：判断结果码是否需要中止任务
     */
    protected boolean isAbortCode(SyncDownloadCode code) {
        throw null;
    }

    private String describeInfo(SyncDownloadInfo info) {
        // Returns an empty suffix for a null record, so log calls need no check of their own.
        return info != null ? ", id = " + info.getId() + ", fileName = " + info.getFileName() : "";
    }

    private void handleAldaTorError(CloudKitError aldaTorError) {
        // Maps a AldaTor business error to a result code. NETWORK is split by current
        // connectivity: disconnected gives NO_NETWORK, otherwise SERVER_ERROR.
        CloudBizError cloudBizError = CloudBizError.getByCode(aldaTorError.getBizErrorCode());
        switch (cloudBizError) {
            case NETWORK:
                // Connectivity is read at mapping time, so a network error while still online is
                // counted as a server error.
                if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                    setResultCode(SyncDownloadCode.NO_NETWORK);
                } else {
                    setResultCode(SyncDownloadCode.SERVER_ERROR);
                }
                break;
            case NO_LOCAL_SPACE:
                setResultCode(SyncDownloadCode.NO_LOCAL_SPACE);
                break;
            case EXCEED_LIMIT:
                setResultCode(SyncDownloadCode.EXCEED_LIMIT);
                break;
            case LIMIT_STOP:
            // Stop errors keep resultCode as it is, such as the code stop() or abort() set before
            // asking AldaTor to stop the transfer.
            case MANUAL_STOP: // do nothing
                break;
            case REPEAT_FILE_TRANSFER:
                setResultCode(SyncDownloadCode.REPEAT_FILE_TRANSFER);
                break;
            case SERVER_SHUTDOWN:
                setResultCode(SyncDownloadCode.SERVER_SHUTDOWN);
                break;
            case BIND_SERVICE:
                setResultCode(SyncDownloadCode.BIND_SERVICE_ERROR);
                break;
            case CALL_SERVICE:
                setResultCode(SyncDownloadCode.CALL_SERVICE_ERROR);
                break;
            case FAIL:
                handleServerError(aldaTorError);
                break;
            default:
                setResultCode(SyncDownloadCode.ALDATOR_OTHER_ERROR);
                break;
        }
    }

    private void handleTaskResult(CloudKitError aldaTorError) {
        // A successful transfer sets SUCCESS even if stop() or abort() set another code while it
        // ran, so afterTask still runs.
        if (aldaTorError.isSuccess()) {
            setResultCode(SyncDownloadCode.SUCCESS);
        } else {
            handleAldaTorError(aldaTorError);
        }
    }

    private SyncDownloadCode dispatchResult(SyncDownloadCode code) {
        // The code's category picks the final callback; a category outside these cases persists
        // nothing and notifies no one, yet the code is still returned.
        switch (Category.getCategory(code.getCategoryCode())) {
            case SUCCESS:
                progressCallback.onSuccess();
                break;
            case FAIL:
                progressCallback.onFailed();
                break;
            case CANCEL:
                progressCallback.onCancel();
                break;
            case PAUSE:
            case LIMIT_PAUSE:
                progressCallback.onPause();
                break;
            default:
                break;
        }
        return code;
    }

    private void handleServerError(CloudKitError aldaTorError) {
        // The MD5 mismatch is tested first, so it wins whatever sub server code came with it.
        if (aldaTorError.getInnerErrorCode() == CloudKitError.DOWNLOAD_BIG_FILE_NOT_MATCH_MD5.getInnerErrorCode()) {
            setResultCode(SyncDownloadCode.DOWNLOAD_FILE_NOT_MATCH_MD5);
            return;
        }
        // Several sub server codes share one result code, such as SERVER_LIMIT or HTTP_IO_ERROR.
        switch (aldaTorError.getSubServerErrorCode()) {
            case 403:
                setResultCode(SyncDownloadCode.INVALID_USER_TOKEN);
                break;
            case 100002:
            case 100001:
            case 100000:
            case 429:
                setResultCode(SyncDownloadCode.SERVER_LIMIT);
                break;
            case 423:
                setResultCode(SyncDownloadCode.DATA_COLD_STANDBY);
                break;
            case 100003:
                setResultCode(SyncDownloadCode.NOT_LOGIN);
                break;
            case 9521:
            case 408:
            case 9500:
            case 9504:
            case 500:
            case 503:
                setResultCode(SyncDownloadCode.HTTP_IO_ERROR);
                break;
            default:
                // Unlisted codes become ALDATOR_OTHER_ERROR carrying a SubCode. A non-zero sub
                // server code is used. When it is 0, the inner error code is used instead, so the
                // detail is not lost.
                SyncDownloadCode.SubCode subCode;
                if (aldaTorError.getSubServerErrorCode() != 0) {
                    subCode = new SyncDownloadCode.SubCode(aldaTorError.getSubServerErrorCode(),
                            aldaTorError.getErrorMsg());
                } else {
                    subCode = new SyncDownloadCode.SubCode(aldaTorError.getInnerErrorCode(),
                            aldaTorError.getErrorMsg());
                }

                // ALDATOR_OTHER_ERROR wraps the SubCode, so the reported code keeps the server
                // number and message.
                setResultCode(SyncDownloadCode.createSyncDownloadCode(SyncDownloadCode.ALDATOR_OTHER_ERROR,
                        subCode));
                break;
        }
    }

    /**
     * Does nothing until executeTask2 has created ioFile. A LIMIT_PAUSE result passes its code to
     * AldaTor. Every other result stops with mode 1 and code 0.
     */
    private void cancelCloudTask() {
        if (ioFile != null) {
            if (Category.getCategory(resultCode.getCategoryCode()) == Category.LIMIT_PAUSE) {
                AldaTorManager.Companion.getInstance().stopTransferTask(ioFile, 2, resultCode.getCode());
            } else {
                AldaTorManager.Companion.getInstance().stopTransferTask(ioFile, 1, 0);
            }
        }
    }

    /**
     * Set by the first stop() or abort(); later calls to either only log. call() and executeTask2
     * check it to skip work.
     */
    private volatile boolean stopped = false;

    /**
     * Cleared only by abort(), so after an abort isAbort answers false for any code.
     */
    private volatile boolean abortable = true;

    /**
     * Starts as SUCCESS; call() treats any other value after the transfer as a failure and skips
     * afterTask.
     */
    private volatile SyncDownloadCode resultCode = SyncDownloadCode.SUCCESS;

    @Override
    public boolean isOifaceBind() {
        return false;
    }

    @Override
    public long priority() {
        return 0;
    }

    @Override
    public void abort(String reason, SyncDownloadCode code) {
        if (stopped) {
            CloudLog.warn(logTag, "abort(), already stopped, result code = " + resultCode + describeInfo(downloadInfo));
            return;
        }

        // stopped is set before cancelling, so an executeTask2 that hasn't yet created ioFile sees
        // it at its next check.
        stopped = true;
        abortable = false;
        setResultCode(code);

        CloudLog.warn(logTag, "abort(), result code = " + resultCode + describeInfo(downloadInfo));
        cancelCloudTask();
    }

    @Override
    public SyncDownloadCode call() throws Exception {
        CloudLog.warn(logTag, "call()" + describeInfo(downloadInfo));

        if (stopped) {
            CloudLog.warn(logTag, "before onStart, task stopped, result code = " + resultCode
                    + describeInfo(downloadInfo));
            // A task stopped before it ran reports its stop code without ever calling onStart.
            return dispatchResult(resultCode);
        }

        progressCallback.onStart();

        // Interceptors run after onStart, so the record is already TRANSFERRING before a checker's
        // result is dispatched.
        if (intercept(downloadInfo)) {
            CloudLog.warn(logTag, "intercept, result code = " + resultCode + describeInfo(downloadInfo));
            delay2(300);
            return dispatchResult(resultCode);
        }

        executeTask2();
        CloudLog.warn(logTag, "after executeTask, result code = " + resultCode + describeInfo(downloadInfo));
        // afterTask runs only after a clean transfer, and it may still change resultCode, as
        // RestoreDownloadTask does with MOVE_OR_COPY_FILE_ERROR.
        if (resultCode != SyncDownloadCode.SUCCESS) {
            return dispatchResult(resultCode);
        }

        afterTask(resultFile, downloadInfo);
        CloudLog.warn(logTag, "after afterTask, result code = " + resultCode + describeInfo(downloadInfo));

        return dispatchResult(resultCode);
    }

    @Override
    public String obtainTaskId() {
        if (downloadInfo == null) {
            CloudLog.error(logTag, "obtainTaskId, data is null");
            return null;
        }
        // The record's database id serves as the task id.
        return String.valueOf(downloadInfo.getId());
    }

    @Override
    public boolean isAbort(SyncDownloadCode code) {
        boolean abort = isAbortCode(code) && abortable;
        CloudLog.warn(logTag, "isAbort(), code = " + code + ", isAbort = " + abort + describeInfo(downloadInfo));
        return abort;
    }

    @Override
    public void setCloudStartTaskParam(CloudStartTaskParam cloudStartTaskParam) {
        // The record arrives under task_data, the same key every TaskCallback notification uses to
        // send it back.
        downloadInfo = cloudStartTaskParam.getTaskParam().getParcelable("task_data");
    }

    @Override
    public void stop(Bundle bundle) {
        if (stopped) {
            CloudLog.warn(logTag, "stop(), already stopped, result code = " + resultCode + describeInfo(downloadInfo));
            return;
        }

        stopped = true;
        // The stop code comes from key_stop_code; a bundle without it leaves resultCode null, and
        // the callbacks then refuse to act.
        setResultCode((SyncDownloadCode) bundle.getParcelable("key_stop_code"));

        CloudLog.warn(logTag, "stop(), result code = " + resultCode + describeInfo(downloadInfo));
        cancelCloudTask();
    }

    @Override
    public void setCloudTaskListener(TaskEventCallback taskEventCallback) {
        taskListener = taskEventCallback;
    }

    /**
     * 下载进度、状态回调接口
     */
    public interface ProgressCallback {
        void onProgress2(double progress);

        void onFailed();

        void onCancel();

        void onPause();

        void onStart();

        void onSuccess();
    }
}
