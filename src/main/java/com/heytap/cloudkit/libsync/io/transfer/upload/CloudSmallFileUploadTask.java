/*
 * Uploads one local file, given as a content uri or a file path, in a single request, and reports
 * the end to the transfer listener. run sizes the file, builds the md5, size and space headers,
 * and executes the call synchronously; FileBody streams the bytes as OkHttp asks for them, pacing
 * and reporting progress for each chunk. A stop from any thread goes through the TransferContext,
 * which calls onStop to cancel the in-flight call. run and FileBody also poll the stop flag, so a
 * stopped upload ends with the stop error rather than the response.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudFileExist;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudSmallFileDownloadTask;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.okhttp.extension.speed.SpeedManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads a whole file in one request to the file host, paced to the upload speed bound. The
 * server checks the body against the declared md5 and answers the object id and check payload,
 * which are kept on the file and in its record.
 */
public class CloudSmallFileUploadTask implements ICloudIOTransferTask, CloudIStopListener {

    private static final String TAG = "CloudSmallFileUploadTask";
    static final String HEADER_FILE_SIZE = "CLOUD-KIT-FILE-SIZE";
    static final String HEADER_SPACE_ID = "CLOUD-KIT-SPACE-ID";

    /**
     * Turns the bytes sent into progress callbacks for the listener.
     */
    private final LimitFileProgressHelper progressHelper = new LimitFileProgressHelper(TAG);
    private final TransferContext transferContext;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final CloudIOTransferListener listener;
    private final SpeedManager speedManager;
    /**
     * The in-flight call, set only while run executes it; it is read and cleared under this task's
     * lock so that onStop can cancel it.
     */
    private Call<CloudBaseResponse<CloudFileExist>> call;

    public CloudSmallFileUploadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                    CloudIOTransferListener listener, SpeedManager speedManager) {
        this.transferContext = new TransferContext(context);
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.listener = listener;
        this.speedManager = speedManager;
        // Registers the task so that a stop on its context cancels the running request.
        transferContext.addCloudIStopListener(this);
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public boolean isAbortOtherTask() {
        // A failed small upload never ends the module's other tasks.
        return false;
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError aldaTorError) {
        // Aborting is a stop with type 1 whose limit code is the error's biz sub error code.
        stop(1, aldaTorError.getBizSubErrorCode());
    }

    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        // Cancelling makes the blocked execute in run throw, and run's catch then reports the
        // stop. Before or after the call, call is null and run's own stop checks handle the stop.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        if (checkStop()) {
            return;
        }
        // An empty file uri means the local path is used, as a file uri.
        Uri uri = TextUtils.isEmpty(cloudIOFile.getFileUri()) ? Uri.fromFile(new File(cloudIOFile.getFilePath()))
                : Uri.parse(cloudIOFile.getFileUri());
        long size = readSize(uri);
        // readSize returns -1 for any unreadable source, which is reported as a missing local
        // file; a 0-byte file goes on.
        if (size < 0) {
            CloudIOLogger.e(TAG, "local file not found " + uri + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            onFinish(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
            return;
        }
        // The measured size overwrites the file's size and is sent both as the size header and as
        // the body length.
        cloudIOFile.setFileSize(size);
        Map<String, String> headers = new HashMap<>();
        // The server checks the body against this md5 and answers 412 on a mismatch.
        headers.put(CloudSmallFileDownloadTask.HEADER_FILE_MD5, cloudIOFile.getMd5());
        headers.put(HEADER_FILE_SIZE, String.valueOf(size));
        headers.put(HEADER_SPACE_ID, cloudIOFile.getSpaceId());
        try {
            Call<CloudBaseResponse<CloudFileExist>> cloudCall = CloudHostMgr.createFileService(CloudHostService.class, cloudIOFile)
                    .uploadSmallFile(cloudIOFile.getModule(), cloudDataType.getType(), headers, new FileBody(uri, size));
            // Published under the lock so a concurrent onStop sees it. A stop that lands just
            // before this point is still caught by FileBody's per-chunk check or by the check
            // after execute.
            synchronized (this) {
                call = cloudCall;
            }
            // Blocks until the response arrives or the call is cancelled.
            Response<CloudBaseResponse<CloudFileExist>> response = cloudCall.execute();
            // A stop takes priority over whatever the server answered, so the stop error is
            // reported instead.
            if (checkStop()) {
                return;
            }
            onFinish(parseResponse(response));
        } catch (Exception e) {
            // Exceptions caused by a stop, either a cancel or FileBody's stopped IOException, end
            // with the stop error.
            if (checkStop()) {
                return;
            }
            // The cause, when present, is classified. A network error uses the network template
            // and anything else the generic failure template, both formatted with the code and the
            // message.
            int error = CloudNetworkException.doException(e.getCause() == null ? e : e.getCause());
            CloudKitError template = error == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()
                    ? CloudKitError.UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR : CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL;
            onFinish(CloudKitError.createByFormat(template, String.valueOf(error), e.getMessage()));
        } finally {
            // Cleared on every path, so a later onStop has nothing to cancel.
            synchronized (this) {
                call = null;
            }
        }
    }

    private CloudKitError parseResponse(Response<CloudBaseResponse<CloudFileExist>> response) {
        CloudBaseResponse<CloudFileExist> body = response.body();
        // 412 means the server rejected the body's md5; the HTTP code is kept as the sub server
        // code.
        if (response.code() == HttpURLConnection.HTTP_PRECON_FAILED) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.UPLOAD_SMALL_FILE_NOT_MATCH_MD5, response.message());
            error.setSubServerErrorCode(response.code());
            return error;
        }
        if (response.code() != HttpURLConnection.HTTP_OK || body == null || body.code != 200 || body.data == null) {
            // The HTTP code is reported when HTTP failed or there is no body; otherwise the body's
            // code is used. For example, HTTP 200 with body code 500 gives 500 and body.errmsg,
            // while HTTP 503 with no body gives 503 and the HTTP message.
            int code = response.code() != HttpURLConnection.HTTP_OK || body == null ? response.code() : body.code;
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL, String.valueOf(code),
                    body == null ? response.message() : body.errmsg);
            error.setSubServerErrorCode(code);
            return error;
        }
        // On success, the object id and check payload go onto the file and into its record in the
        // data type's database.
        cloudIOFile.setCloudId(body.data.oosId);
        cloudIOFile.setCheckPayload(body.data.checkPayload);
        CloudDataBase.getInstanceByDataType(cloudDataType).getCloudDataDao()
                .updateCloudIdAndPayload(cloudIOFile.getCloudId(), cloudIOFile.getCheckPayload(), cloudIOFile);
        CloudIOLogger.i(TAG, "upload small file success " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        return CloudKitError.NO_ERROR;
    }

    private long readSize(Uri uri) {
        // file uris are measured directly; any other uri goes through the content resolver.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() ? file.length() : -1;
        }
        try (android.os.ParcelFileDescriptor pfd = transferContext.getContext().getContentResolver().openFileDescriptor(uri, "r")) {
            // A null descriptor, or an IO or runtime failure while opening it, gives -1.
            return pfd == null ? -1 : pfd.getStatSize();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Opens a fresh stream for each body write; a null resolver stream becomes an IOException, so
     * it fails like any other read error.
     */
    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = transferContext.getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("open null " + uri);
        }
        return in;
    }

    /**
     * Reports the stop error itself when the context is stopped, so a caller that sees true must
     * return without finishing again.
     */
    private boolean checkStop() {
        if (transferContext.isStop()) {
            onFinish(CloudKitError.createFormatErrorByStopType(CloudKitError.UPLOAD_STOP, transferContext.getStopType(),
                    transferContext.getLimitErrorCode(), CloudIOLogger.getPrintLog(cloudIOFile)));
            return true;
        }
        return false;
    }

    private void onFinish(CloudKitError error) {
        // The error code and message are stored on the file before the listener sees it.
        cloudIOFile.setErrorCode(error.getInnerErrorCode());
        cloudIOFile.setErrorMsg(error.getErrorMsg());
        listener.onFinish(cloudIOFile, cloudDataType, error);
    }

    /** The file's bytes, read as they are sent, paced and reported as progress. */
    private final class FileBody extends RequestBody {
        private final Uri uri;
        private final long size;

        FileBody(Uri uri, long size) {
            this.uri = uri;
            this.size = size;
        }

        @Override
        public MediaType contentType() {
            return MediaType.get("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // The size measured by run, so the request declares its length before streaming.
            return size;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each write reopens the source and counts from zero, so a repeated write sends the
            // whole file again.
            long sent = 0;
            try (InputStream in = open(uri)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked once per chunk; throwing aborts the request and lands in run's
                    // catch, which reports the stop.
                    if (transferContext.isStop()) {
                        throw new IOException("upload stopped");
                    }
                    sink.write(buffer, 0, n);
                    sent += n;
                    // Pacing is given each chunk's byte count before progress is reported.
                    speedManager.pace(true, n);
                    // Progress comes from the running byte count of this write.
                    progressHelper.onNormalFileTotalProcess(cloudIOFile, cloudDataType, sent, listener);
                }
            }
        }
    }
}
