/*
 * Static calls to the cloud service about a module's upload space, each run synchronously through
 * CloudHttpProxy on the general service host rather than the file host. Bad input returns an
 * IO_INPUT_PARAM result without sending a request. A response whose code isn't 200, or whose data
 * is null, becomes a formatted failure carrying the server's response info.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

/**
 * The cloud space a module's uploads use: which files the cloud already holds, granting space
 * before an upload, and releasing the space of records that are gone.
 */
public class CloudSpaceController {

    private static final String TAG = "CloudSpaceController";

    private CloudSpaceController() {
    }

    public static CloudFilesInCloudResult isFilesExist(String module, CloudDataType cloudDataType,
                                                       CloudFileExistRequest request) {
        // A null file list is rejected too, while an empty list is still sent.
        if (module == null || cloudDataType == null || request == null || request.files == null) {
            return new CloudFilesInCloudResult(CloudKitError.IO_INPUT_PARAM);
        }
        CloudBaseResponse<CloudFilesInCloudResult> response = CloudHttpProxy.execute(
                service().isFilesExist(module, cloudDataType.getType(), request));
        // Any code other than 200, or 200 with no data, is a failure built from
        // IO_FILES_EXIST_FAIL.
        if (response.code != 200 || response.data == null) {
            return new CloudFilesInCloudResult(fail(CloudKitError.IO_FILES_EXIST_FAIL, response));
        }
        CloudIOLogger.i(TAG, "isFilesExist module:" + module + " asked:" + request.files.size());
        // The result carries the server's cloudFileExists and newFiles lists with no error.
        return new CloudFilesInCloudResult(CloudKitError.NO_ERROR, response.data.cloudFileExists, response.data.newFiles);
    }

    public static CloudApplySpaceResult applySpace(String module, CloudDataType cloudDataType, CloudApplySpaceRequest request) {
        if (module == null || cloudDataType == null || request == null) {
            return new CloudApplySpaceResult(CloudKitError.IO_INPUT_PARAM);
        }
        CloudBaseResponse<CloudApplySpaceResult> response = CloudHttpProxy.execute(
                service().applySpace(module, cloudDataType.getType(), request));
        if (response.code != 200 || response.data == null) {
            return new CloudApplySpaceResult(fail(CloudKitError.IO_APPLY_SPACE_FAIL, response));
        }
        CloudApplySpaceResult result = response.data;
        // The server's data object itself is returned, with its error set to success.
        result.aldaTorError = CloudKitError.NO_ERROR;
        // Whether space was granted is logged from spaceApply.applyResult, counting as false when
        // spaceApply is null. A refused grant still has no error, so callers must read that flag.
        CloudIOLogger.i(TAG, "applySpace module:" + module + " requestId:" + request.requestId + " need:" + request.needSpace
                + " granted:" + (result.spaceApply != null && result.spaceApply.applyResult));
        return result;
    }

    public static boolean releaseSpace(String module, CloudDataType cloudDataType, List<String> cloudRecordNames) {
        // Null or empty names return false without any request.
        if (module == null || cloudDataType == null || cloudRecordNames == null || cloudRecordNames.isEmpty()) {
            return false;
        }
        CloudBaseResponse<Object> response = CloudHttpProxy.execute(
                service().releaseSpace(module, cloudDataType.getType(), cloudRecordNames));
        CloudIOLogger.i(TAG, "releaseSpace module:" + module + " count:" + cloudRecordNames.size() + " code:" + response.code);
        // True only when the body code is 200.
        return response.code == 200;
    }

    private static CloudHostService service() {
        // Uses the general host, unlike the transfer tasks' file service.
        return CloudHostMgr.createService(CloudHostService.class);
    }

    /**
     * Formats the template with the response code and errmsg, attaches the server response info
     * and logs the message.
     */
    private static CloudKitError fail(CloudKitError template, CloudBaseResponse<?> response) {
        CloudKitError error = CloudKitError.createByFormat(template, String.valueOf(response.code), response.errmsg);
        CloudKitError.setServerRspInfo(error, response);
        CloudIOLogger.e(TAG, error.getErrorMsg());
        return error;
    }
}
