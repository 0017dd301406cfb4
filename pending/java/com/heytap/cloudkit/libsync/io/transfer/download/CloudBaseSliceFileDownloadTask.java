/*
 * Downloads one byte range of a large file as a Callable, writes it into the file's cache file at
 * the slice's offset, and records the outcome. call makes up to three attempts, and each attempt
 * is gated by isAllowCall. Each attempt runs downloadAndSaveSlice, which builds the ranged request
 * through the subclass hooks, checks the status code and body, asks the subclass for the expected
 * MD5, and streams the body to disk. Most outcomes pass through setDownloadSliceResult, which
 * updates the slice row, marks the TransferContext failed on error and notifies the listener. The
 * task registers with the TransferContext when it is built, so a stop cancels the request in
 * flight.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import app.cloud.db.CloudSliceFile;

import android.net.Uri;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ReadNetIOException;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import log.AldaTorLogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 大文件分片下载任务逻辑类
 */
abstract class CloudBaseSliceFileDownloadTask implements Callable<CloudSliceFileResult>,
    CloudIStopListener {

    private static final String TAG = "CloudBaseSliceFileDownloadTask";

    private final CloudSliceFile cloudSliceFile;

    private final CloudIOFile cloudIOFile;

    private final TransferContext transferContext;

    private final CloudDataType cloudDataType;

    private final CloudSliceFileListener cloudSliceFileListener;

    /**
     * 分片下载失败后已重试的次数
     */
    private int retryCount = 0;

    /**
     * Set just before execute and cleared after each attempt. It is volatile so that onStop reads
     * the call that is currently running.
     */
    private volatile Call<ResponseBody> downloadSliceCall;

    public CloudBaseSliceFileDownloadTask(TransferContext transferContext, CloudSliceFile cloudSliceFile,
        CloudIOFile cloudIOFile, CloudDataType cloudDataType,
        CloudSliceFileListener cloudSliceFileListener) {
        this.cloudSliceFile = cloudSliceFile;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = transferContext;
        // Registers before any request exists, so a stop issued while call runs reaches onStop.
        this.transferContext.addCloudIStopListener(this);
    }

    protected abstract Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile,
        Map<String, String> totalHeader);

    protected abstract Map<String, String> getHeaders(CloudIOFile cloudIOFile);

    protected abstract CloudParseSliceMd5Result parseSliceMd5(retrofit2.Response<ResponseBody> response,
        CloudIOFile cloudIOFile, String range);

    /**
     * 下载分片文件请求响应的http status code 是否合格
     */
    protected abstract boolean isDownloadSliceRspSuccess(int httpStatus);

    @Override
    public synchronized void onStop(int stopType,int limitErrorCode) {
        Call<ResponseBody> currentCall = downloadSliceCall;
        if (currentCall != null) {
            CloudIOLogger.i(TAG, "onStop download slice stopType:" + stopType +
                    " limitErrorCode:" + limitErrorCode + " " + getLogMsg(getRange()));
            currentCall.cancel();
        }
    }

    @Override
    public CloudSliceFileResult call() throws Exception {
        // Computed once, so every attempt requests the same inclusive byte range.
        String range = getRange();
        // Allows three attempts at most. A ReadNetIOException on attempts 1, 2 and 3 raises
        // retryCount to 1, 2 and 3 and waits 3 s, 6 s and 9 s. After the third, the loop ends and
        // a network error is returned.
        while (retryCount < 3) {
            // Rechecked before each attempt, so a stop or a failure recorded on the context during
            // a back-off wait ends the task without sending another request.
            CloudKitError aldaTorError = isAllowCall();
            if (!aldaTorError.isSuccess()) {
                return setDownloadSliceResult(aldaTorError, range);
            }
            CloudIOLogger.i(TAG,
                    "download slice file call start size: " + cloudIOFile.getFileSize() + getLogMsg(range) + "retryCount:" + retryCount);
            try {
                return downloadAndSaveSlice(range);
            } catch (Exception e) {
                // Only read errors on the network stream are retried. Any other exception is
                // converted by doExceptionError and returned as the final result.
                if(e instanceof ReadNetIOException && retryCount < 3){
                    AldaTorLogUtil.logError(TAG, "download slice file downloadSlices fail exception network error :"+e.getMessage()+"retryCount:"+retryCount);
                    // A stop is checked before sleeping, so a cancelled request is reported as
                    // stopped instead of being waited on.
                    if (checkStop()) {
                        return setDownloadSliceResult(doExceptionError(e), range);
                    }
                    try{
                        retryCount++;
                        Thread.sleep(3000L*retryCount);
                    }catch (InterruptedException exc){
                        // Interrupting the sleep ends the task with the error of the original
                        // exception, not of the interruption.
                        AldaTorLogUtil.logError(TAG, "intercept retry interruptedException "+"maxRetryCount:"+retryCount +" "+exc.getMessage());
                        return setDownloadSliceResult(doExceptionError(e), range);
                    }
                }else {
                    return setDownloadSliceResult(doExceptionError(e), range);
                }
            }finally {
                // Runs after every attempt, including the ones that return, so onStop does not
                // later cancel a call from a finished attempt.
                releaseCall();
            }

        }
        // The message is passed where the range normally goes, so it appears only in the log line.
        // The stored error is the plain network error constant.
        return setDownloadSliceResult(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR, "after retry 3 times still fail " + range);
    }



    private CloudKitError isAllowCall() {
        if (checkStop()) {
            // Stop is checked before failure, so a stopped transfer reports
            // DOWNLOAD_BIG_FILE_STOP_SLICE with the context's stop type and limit code even when a
            // failure was also recorded.
            return CloudKitError.createFormatErrorByStopType
                    (CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                            transferContext.getStopType(), transferContext.getLimitErrorCode(), "download slice file call start stop");
        }

        // A failure already recorded on the context, for example by setDownloadSliceResult of
        // another task holding the same context, becomes this slice's result and is written to its
        // row.
        if (transferContext.isFail()) {
            return transferContext.getFailAldaTorError();
        }

        return CloudKitError.NO_ERROR;
    }

    private CloudSliceFileResult downloadAndSaveSlice(String range) throws Exception {
        Map<String, String> totalHeader = getHeaders(cloudIOFile);
        // The map returned by getHeaders must be mutable, because Range is added to it.
        totalHeader.put("Range", range);
        Call<ResponseBody> cloudCall = createDownloadSliceCall(cloudIOFile, totalHeader);
        // Published before execute so that onStop can cancel the request while execute blocks.
        downloadSliceCall = cloudCall;
        Response<ResponseBody> response = cloudCall.execute();
        // A response that arrives after a stop is closed unread, and the slice is recorded as
        // stopped.
        if (checkStop()) {
            closeResponse(response);
            return setDownloadSliceResult(CloudKitError.createFormatErrorByStopType
                    (CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                            transferContext.getStopType(), transferContext.getLimitErrorCode(), "download slice after rsp stop "), range);
        }
        CloudKitError aldaTorError = isDownloadSliceRspSuccess(response);
        if (!aldaTorError.isSuccess()) {
            closeResponse(response);
            return setDownloadSliceResult(aldaTorError, range);
        }

        CloudParseSliceMd5Result cloudParseSliceMd5Result = parseSliceMd5(response, cloudIOFile, range);
        // A failed parse is returned as it is. Unlike the other failures, it does not pass through
        // setDownloadSliceResult here, so this method makes no row update and no onFinish call for
        // it.
        if (!cloudParseSliceMd5Result.getSliceFileResult().cloudSyncError.isSuccess()) {
            closeResponse(response);
            return cloudParseSliceMd5Result.getSliceFileResult();
        }

        String cacheUri = cloudIOFile.getCacheUri();
        // The cache URI is parsed to a local path, and this slice writes into that file starting
        // at its own offset.
        File cacheFile = new File(Uri.parse(cacheUri).getPath());
        // Forwards the increase and total reported by writeSlice to the listener, together with
        // this file and slice.
        CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult = CloudDownloadSaveUtil.writeSlice(cacheFile,
                cloudSliceFile.getOffset(), cloudParseSliceMd5Result.isNeedCheckSliceMd5(),
                cloudParseSliceMd5Result.getRangeMd5(),
                response.body().byteStream(),
                response.body().contentLength(), (increaseSize, totalSize) -> cloudSliceFileListener.onProgress(
                        cloudIOFile, cloudSliceFile, increaseSize, totalSize));

        // A stop during the write takes precedence over the save result, even when the slice was
        // fully written.
        if (checkStop()) {
            return setDownloadSliceResult(CloudKitError.createFormatErrorByStopType
                    (CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                            transferContext.getStopType(), transferContext.getLimitErrorCode(), "download slice file after save stop"), range);
        }
        // Converts the save outcome to an error and records it. NO_ERROR marks the slice SUCCESS.
        return setDownloadSliceResult(doDownloadStreamSuccess(saveResult, range), range);
    }

    /**
     * 校验分片下载响应的状态码与响应体
     */
    private CloudKitError isDownloadSliceRspSuccess(Response<ResponseBody> response) {
        // The subclass decides which statuses count as success. On failure, the HTTP code is both
        // formatted into the message and kept as the sub server error code.
        if (!isDownloadSliceRspSuccess(response.code())) {
            CloudKitError aldaTorError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL,
                    String.valueOf(response.code()), response.message());
            aldaTorError.setSubServerErrorCode(response.code());
            return aldaTorError;
        }
        if (response.body() == null) {
            return CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 释放当前下载请求的引用
     */
    private synchronized void releaseCall(){
        downloadSliceCall = null;
    }

    /**
     * 关闭响应体与错误响应体
     */
    private void closeResponse(Response<ResponseBody> response) {
        if (response.body() != null) {
            response.body().close();
        }
        if (response.errorBody() != null) {
            response.errorBody().close();
        }
    }

    /**
     * 处理下载分片文件后续逻辑
     */
    private CloudKitError doDownloadStreamSuccess(CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult, String range) {
        // An MD5 mismatch gets its own error code and names the range. Other save failures carry
        // the save message, with null turned into an empty string.
        if (!saveResult.isSuccess) {
            if (saveResult.isMd5NotMatchError) {
                return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL,
                        saveResult.errorMsg + " " + range);
            }
            return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL,
                    saveResult.errorMsg == null ? "" : saveResult.errorMsg);
        }
        return CloudKitError.NO_ERROR;
    }

    private boolean checkStop() {
        return transferContext.isStop();
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstanceByDataType(cloudDataType);
    }

    /**
     * The end is inclusive, as HTTP Range requires. For example, offset 1048576 and chunkSize
     * 1048576 give bytes=1048576-2097151.
     */
    private String getRange() {
        return "bytes=" + cloudSliceFile.getOffset() + "-" +
                (cloudSliceFile.getOffset() + cloudSliceFile.getChunkSize() - 1L);
    }

    /**
     * 处理download http 请求的异常catch
     */
    private CloudKitError doExceptionError(Exception ex) {
        // Checked first, so exceptions caused by onStop cancelling the call are reported as a stop
        // and not as a network error.
        if (checkStop()) {
            return CloudKitError.createFormatErrorByStopType
                    (CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                            transferContext.getStopType(),
                            transferContext.getLimitErrorCode(),
                            "download run stop request ");
        }

        AldaTorLogUtil.logError(TAG, "download slice file downloadSlices fail exception :" + ex.getMessage());
        // CloudNetworkException classifies the exception. Only its NETWORK_ERROR class becomes the
        // network error code, and every other class becomes the generic slice exception.
        int error = CloudNetworkException.doException(ex);
        CloudKitError aldaTorError;
        if (error == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            aldaTorError = CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR, ex.getMessage());
        } else {
            aldaTorError = CloudKitError.createByFormat
                    (CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION,
                            ex.getMessage() == null ? "" : ex.getMessage());
        }
        return aldaTorError;
    }

    /**
     * Success is decided only by comparing the inner error code with NO_ERROR's. The method is
     * protected, so subclasses can report through the same path.
     */
    protected CloudSliceFileResult setDownloadSliceResult(CloudKitError aldaTorError, String range) {
        String errorMsg = aldaTorError.getErrorMsg();
        // The error code and message are stored on the slice first, because the row update and the
        // listener below read them from it.
        cloudSliceFile.setErrorCode(aldaTorError.getInnerErrorCode());
        cloudSliceFile.setErrorMsg(errorMsg);
        if (aldaTorError.getInnerErrorCode() !=
                CloudKitError.NO_ERROR.getInnerErrorCode()) {
            // Marks the whole transfer failed, so later isAllowCall checks on this context return
            // this error.
            transferContext.setFail(aldaTorError);
            // The row is keyed by file task id and slice number, and the update count is only
            // logged.
            int updateResult = getCloudDataBase().getSliceDao().updateStatus
                    (CloudSliceStatus.FAIL.getStatus(),
                            cloudSliceFile.getErrorCode(),
                            cloudSliceFile.getErrorMsg(),
                            cloudSliceFile.getFileTaskId(),
                            cloudSliceFile.getSliceNumber());
            CloudIOLogger.i(TAG, "download slice file fail setDownloadSliceResult "
                    + "fileTaskId:" + cloudIOFile.getId()
                    + " db.result:" + updateResult + " " + aldaTorError.getErrorMsg() + getLogMsg(range));
        } else {
            int updateResult = getCloudDataBase().getSliceDao().updateStatus
                    (CloudSliceStatus.SUCCESS.getStatus(),
                            cloudSliceFile.getErrorCode(),
                            cloudSliceFile.getErrorMsg(),
                            cloudSliceFile.getFileTaskId(),
                            cloudSliceFile.getSliceNumber());
            CloudIOLogger.i(TAG, "download slice file success setDownloadSliceResult "
                    + "fileTaskId:" + cloudIOFile.getId()
                    + " db.result:" + updateResult + getLogMsg(range));
        }

        // The listener is told of every outcome that reaches here, success or failure, before the
        // result is returned.
        cloudSliceFileListener.onFinish(cloudIOFile, cloudSliceFile, aldaTorError);
        return new CloudSliceFileResult(cloudIOFile, cloudSliceFile, aldaTorError);
    }

    protected String getLogMsg(String range) {
        return " " + range + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

}
