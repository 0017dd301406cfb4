/*
 * Builds the single request for a small-file download and tells the shared download base which md5
 * the saved body must match. URL-type downloads go to the io url, files with thumb info go to the
 * thumbnail endpoint, and all others go to the plain file endpoint. The share header is added
 * whenever share info is present.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.aldator.libsync.service.CloudDownloadSubType;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.okhttp.extension.speed.SpeedManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Downloads a whole file (or its thumbnail when the file carries thumb info, or the url the server
 * gave for it) in one request; the body must hash to the md5 the server declares for it.
 */
public class CloudSmallFileDownloadTask extends CloudBaseNotRangeDownloadTask {

    /**
     * Also sent by the upload task, which puts the local md5 under this header name.
     */
    public static final String HEADER_FILE_MD5 = "CLOUD-KIT-FILE-MD5";
    static final String HEADER_SHARE = "CLOUD-KIT-OOS-SHARE";

    public CloudSmallFileDownloadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                      CloudIOTransferListener listener, SpeedManager speedManager) {
        super(context, cloudIOFile, cloudDataType, listener, speedManager);
    }

    /**
     * The declared md5 of a download response, else, for a whole file, the server md5 the file carries;
     * without either, a whole file is checked against the file's own md5.
     */
    public static CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> response, CloudIOFile cloudIOFile,
                                                       CloudDataType cloudDataType) {
        // A declared md5 in the response header is checked even for thumbnails.
        String md5 = response.headers().get(HEADER_FILE_MD5);
        if (!TextUtils.isEmpty(md5)) {
            return new CloudParseFileMd5Result(CloudKitError.NO_ERROR, md5, true);
        }
        // The server md5 is used only for whole files, meaning files without thumb info.
        if (TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo()) && !TextUtils.isEmpty(cloudIOFile.getServerMd5())) {
            return new CloudParseFileMd5Result(CloudKitError.NO_ERROR, cloudIOFile.getServerMd5(), true);
        }
        boolean wholeFile = TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo());
        // Whole-file fallback: the file's own md5. For example, with no header, no thumb info, an
        // empty server md5 and md5 set, that md5 is checked.
        if (wholeFile && !TextUtils.isEmpty(cloudIOFile.getMd5())) {
            return new CloudParseFileMd5Result(CloudKitError.NO_ERROR, cloudIOFile.getMd5(), true);
        }
        // A thumbnail with no declared md5 is saved without any check.
        return new CloudParseFileMd5Result(CloudKitError.NO_ERROR, "", false);
    }

    @Override
    protected Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile, Map<String, String> totalHeader) {
        CloudHostService service = CloudHostMgr.createFileService(CloudHostService.class, cloudIOFile);
        // The URL subtype takes priority over thumb info.
        if (cloudIOFile.getSubDownloadType() == CloudDownloadSubType.URL.getType()) {
            return service.downloadByUrl(cloudIOFile.getIoUrl(), totalHeader);
        }
        if (!TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo())) {
            return service.downloadThumbFile(cloudIOFile.getModule(), getCloudDataType().getType(), cloudIOFile.getCloudId(),
                    totalHeader, cloudIOFile.getCloudThumbInfo());
        }
        return service.downloadFile(cloudIOFile.getModule(), getCloudDataType().getType(), cloudIOFile.getCloudId(), totalHeader);
    }

    @Override
    protected Map<String, String> getHeaders(CloudIOFile cloudIOFile) {
        Map<String, String> headers = new HashMap<>();
        // Without share info the map is empty, so no extra header is sent.
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            headers.put(HEADER_SHARE, cloudIOFile.getShareInfo());
        }
        return headers;
    }

    @Override
    protected CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> response, CloudIOFile cloudIOFile) {
        // Connects the base class hook to the static rule, using this task's data type.
        return parseFileMd5(response, cloudIOFile, getCloudDataType());
    }
}
