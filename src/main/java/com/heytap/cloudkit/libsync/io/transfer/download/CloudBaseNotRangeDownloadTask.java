/*
 * Downloads a whole file in one request with no Range header and saves it to a new cache file, as
 * a transfer task run on its own. run checks for a stop, creates the cache file, checks again, and
 * then executes the call built by the subclass. isDownloadRspError validates the status, the
 * expected MD5 and the body, then streams the body to disk through a paced stream. On success, the
 * cache URI is written to the file and the database. Failures and stops are reported through
 * onFinish, which stores the error on the file and notifies the listener.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.okhttp.extension.speed.SpeedManager;

import log.AldaTorLogUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

abstract class CloudBaseNotRangeDownloadTask implements ICloudIOTransferTask, CloudIStopListener {

    private static final String TAG = "CloudBaseNotRangeDownloadTask";

    private final LimitFileProgressHelper limitFileProgressHelper =
            new LimitFileProgressHelper(TAG);

    private final CloudIOFile cloudIOFile;

    private final TransferContext transferContext;

    private final CloudDataType cloudDataType;

    private final CloudIOTransferListener cloudIOFileListener;

    private final SpeedManager speedManager;

    /**
     * Set while a request runs and cleared by releaseCall, under the same lock that onStop uses.
     */
    private Call<ResponseBody> call;

    protected CloudBaseNotRangeDownloadTask(Context context, CloudIOFile cloudIOFile,
        CloudDataType cloudDataType, CloudIOTransferListener cloudIOFileListener, SpeedManager speedManager) {
        // Creates a fresh TransferContext that belongs to this task alone.
        this(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOFileListener, speedManager);
    }

    protected CloudBaseNotRangeDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
        CloudDataType cloudDataType, CloudIOTransferListener cloudIOFileListener, SpeedManager speedManager) {
        this.cloudIOFile = cloudIOFile;
        this.speedManager = speedManager;
        this.cloudIOFileListener = cloudIOFileListener;
        this.cloudDataType = cloudDataType;
        this.transferContext = transferContext;
        // Registers onStop with the context so that the context can cancel the running call.
        this.transferContext.addCloudIStopListener(this);
    }

    protected abstract Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile,
        Map<String, String> totalHeader);

    protected abstract Map<String, String> getHeaders(CloudIOFile cloudIOFile);

    protected abstract CloudParseFileMd5Result parseFileMd5(retrofit2.Response<ResponseBody> response,
        CloudIOFile cloudIOFile);

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        // Records the stop on the context, and run reads it at each checkStop.
        this.transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError aldaTorError) {
    }

    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        Call<ResponseBody> currentCall = call;
        if (currentCall != null) {
            CloudIOLogger.i(TAG, "onStop stopType:" + stopType + " limitErrorCode:" +
                    limitErrorCode + " " + getLogMsg());
            currentCall.cancel();
        }
    }

    @Override
    public void run() {
        // A checkStop that returns true has already reported the stop through onFinish, so run
        // only returns.
        if (checkStop("download small file first stop ")) {
            return;
        }

        CloudIOLogger.i(TAG, "start download small file " + getLogMsg());

        // A failure to create the cache file is reported before any request is sent.
        GetDownloadCacheFileResult getDownloadCacheFileResult =
                CloudDownloadCacheUtil.newDownloadCacheFile(transferContext.getContext(), cloudIOFile);

        CloudKitError aldaTorError = parseGetDownloadCacheFileResult(getDownloadCacheFileResult);
        if (!aldaTorError.isSuccess()) {
            CloudIOLogger.e(TAG, aldaTorError.getErrorMsg() + getLogMsg());
            onFinish(aldaTorError);
            return;
        }

        CloudIOLogger.i(TAG, "download small file start download, savePath:" +
                getDownloadCacheFileResult.file.getAbsolutePath() + getLogMsg());

        if (checkStop("download small file second stop ")) {
            return;
        }

        Map<String, String> totalHeader = getHeaders(cloudIOFile);
        try {
            Call<ResponseBody> cloudCall = createDownloadSliceCall(cloudIOFile, totalHeader);
            // Published before execute so that onStop can cancel the request while execute blocks.
            call = cloudCall;
            Response<ResponseBody> response = cloudCall.execute();
            try {
                // Returns true once a failure or stop has been reported. False means the body was
                // validated and fully saved.
                if (isDownloadRspError(response, getDownloadCacheFileResult)) {
                    return;
                }
            } finally {
                // Closes the response on both outcomes, including after the body has been streamed
                // to disk.
                closeResponse(response);
            }

            // The cache URI is set only after a successful save and is then persisted for this
            // file's row.
            cloudIOFile.setCacheUri(getDownloadCacheFileResult.file.toURI().toString());
            getCloudDataBase().getCloudDataDao().updateCacheUri(cloudIOFile.getCacheUri(), cloudIOFile);

            CloudIOLogger.i(TAG, "download small file and save success " + getLogMsg());
            onFinish(CloudKitError.NO_ERROR);
        } catch (Exception e) {
            doException(e);
        } finally {
            releaseCall();
        }
    }

    private synchronized void releaseCall() {
        call = null;
    }

    private static void closeResponse(Response<ResponseBody> response) {
        // Closes whichever of body and errorBody is present, preferring body.
        ResponseBody body = response.body() != null ? response.body() : response.errorBody();
        if (body != null) {
            body.close();
        }
    }

    private boolean isDownloadRspError(Response<ResponseBody> response,
                                       GetDownloadCacheFileResult getDownloadCacheFileResult) throws IOException {

        // A stop seen when the response arrives takes precedence over its status.
        if (checkStop("download small file after rsp real stop ")) {
            return true;
        }

        // Only 200 is accepted. Any other code, including 206, is reported with the status as the
        // sub server code.
        if (response.code() != 200) {
            CloudKitError aldaTorError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                    String.valueOf(response.code()), "HttpStatus Error " + response.message());

            aldaTorError.setSubServerErrorCode(response.code());
            CloudIOLogger.e(TAG,
                    "download small file rsp fail " + aldaTorError.getErrorMsg() + " " + getLogMsg());
            onFinish(aldaTorError);
            return true;
        }

        // MD5 expectations are parsed before the body null check, so a parse failure is reported
        // even when the body is missing.
        CloudParseFileMd5Result cloudParseFileMd5Result = parseFileMd5(response, cloudIOFile);
        if (!cloudParseFileMd5Result.getAldaTorError().isSuccess()) {
            onFinish(cloudParseFileMd5Result.getAldaTorError());
            return true;
        }

        if (response.body() == null) {
            CloudIOLogger.i(TAG, "download small file response is null " + getLogMsg());
            onFinish(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_BODY_NULL);
            return true;
        }

        // Writes the paced body to the cache file and checks it against the parsed MD5 when
        // isNeedCheckMd5 is true. Progress goes through the limit helper to the listener.
        CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult = CloudDownloadSaveUtil.save(
                getDownloadCacheFileResult.file,
                cloudParseFileMd5Result.isNeedCheckMd5(),
                cloudParseFileMd5Result.getFileMd5(),
                paced(response.body().byteStream()),
                response.body().contentLength(),
                (current, total) -> limitFileProgressHelper.onNormalFileTotalProcess(cloudIOFile, cloudDataType,
                        current, cloudIOFileListener)
        );


        // A stop during saving is reported as a stop, even when the file was written completely.
        if (checkStop("download small file after save real stop ")) {
            return true;
        }

        if (!saveResult.isSuccess) {
            onFinish(doSaveFileFail(saveResult));
            return true;
        }


        return false;
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstanceByDataType(cloudDataType);
    }

    private CloudKitError doSaveFileFail(CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult) {
        // An MD5 mismatch keeps the save message. Any other save failure uses the fixed save-fail
        // error.
        if (saveResult.isMd5NotMatchError) {
            CloudKitError aldaTorError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_MD5_FAIL,
                    saveResult.errorMsg);
            CloudIOLogger.e(TAG, aldaTorError.getErrorMsg() + getLogMsg());
            return aldaTorError;
        }
        CloudIOLogger.i(TAG, "download small file save fail " + getLogMsg());
        return CloudKitError.DOWNLOAD_SMALL_FILE_SAVE_FAIL;
    }

    private void doException(Exception ex) {
        CloudIOLogger.i(TAG, "download small file response onFailure " + ex.getMessage()
                + getLogMsg());

        // Checked first, so exceptions raised when onStop cancels the call are reported as a stop.
        if (checkStop("download small file stop in exception")) {
            return;
        }

        // Classifies the cause when there is one, otherwise the exception itself. A network class
        // yields the network error with the class code as its first argument, and anything else
        // yields a response failure with an empty code.
        int error = CloudNetworkException.doException(ex.getCause() == null ? ex : ex.getCause());
        if (error == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            CloudKitError aldaTorError = CloudKitError.createByFormat
                    (CloudKitError.DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR,
                            String.valueOf(error), ex.getMessage());

            AldaTorLogUtil.logError(TAG, "download small file response fail network error"
                    + getLogMsg());

            onFinish(aldaTorError);
        } else {
            onFinish(CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL, "",
                    "rsp exception " + ex.getMessage()));
        }
    }

    /**
     * Reports the stop through onFinish as a side effect, using the stop error from
     * CloudBaseDownloadTask, so callers must return without reporting again.
     */
    private boolean checkStop(String tag) {
        if (transferContext.isStop()) {
            AldaTorLogUtil.logInfo(TAG, "download small file checkStop stop success, from:" + tag + getLogMsg());
            onFinish(CloudBaseDownloadTask.getDownloadStopError(cloudIOFile,
                    transferContext.getStopType(), transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    private CloudKitError parseGetDownloadCacheFileResult(GetDownloadCacheFileResult getDownloadCacheFileResult) {
        if (!getDownloadCacheFileResult.isSuccess) {
            CloudKitError aldaTorError;
            // Lack of space gets its own error. Other cache file failures carry the message from
            // the cache utility.
            if (getDownloadCacheFileResult.isNoSpace) {
                aldaTorError = CloudKitError.DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE;
            } else {
                aldaTorError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL,
                        getDownloadCacheFileResult.errorMsg);
            }

            CloudIOLogger.e(TAG, aldaTorError.getErrorMsg() + getLogMsg());
            return aldaTorError;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * The error is stored on the file before the listener is called, so the listener sees it on
     * the file.
     */
    private void onFinish(CloudKitError aldaTorError) {
        String errorMsg = aldaTorError.getErrorMsg();
        cloudIOFile.setErrorCode(aldaTorError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, aldaTorError);
    }

    protected String getLogMsg() {
        return CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    /** Paces the body's reads to the download bound of the speed manager. */
    private InputStream paced(InputStream in) {
        return new FilterInputStream(in) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                // End of stream returns -1 and is not paced, so only bytes actually read are
                // counted.
                if (n > 0) {
                    speedManager.pace(false, n);
                }
                return n;
            }
        };
    }
}
