/*
 * Sends an offline-operation report for one record to the server and passes the outcome to an
 * optional callback. The request is built from the record type, the data type's string and the
 * offline record id. It runs inside a lambda handed to ReflectionUtils.execute, and a response
 * code of 200 counts as success.
 */
package com.heytap.cloudkit.libsync.offline;

import com.heytap.cloudkit.libcommon.netrequest.CloudCallback;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import util.ReflectionUtils;
import log.AldaTorLogUtil;

public class PelnoVanOfflineUtil {

    public static final String TAG = "CloudOfflineReport";

    /**
     * cloudDataType must be non-null because getType is called on it; a null callback only drops
     * the result.
     */
    public static void reportOfflineOperation(String recordType, CloudDataType cloudDataType, String offlineRecordId, final CloudCallback<Boolean> cloudCallback) {
        ReflectionUtils.execute(() -> {
            AldaTorLogUtil.logInfo(TAG, "CloudOfflineReport callback");
            CloudBaseResponse cloudBaseResponse = CloudHttpProxy.execute(
                    CloudHostMgr.createService(CloudHostService.class).offlineReport(recordType, cloudDataType.getType(), offlineRecordId));

            // Only code 200 is success; any other code becomes a REPORT_OFFLINE_ERROR carrying the
            // code and errmsg, with server response info attached before logging and callback.
            if (cloudBaseResponse.code == 200) {
                if (cloudCallback != null) {
                    cloudCallback.onSuccess(true);
                }
            } else {
                CloudKitError error = CloudKitError.createByFormat(CloudKitError.REPORT_OFFLINE_ERROR, String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
                CloudKitError.setServerRspInfo(error, cloudBaseResponse);
                AldaTorLogUtil.logError(TAG, "CloudOfflineReport error" + error);
                if (cloudCallback != null) {
                    cloudCallback.onError(error);
                }
            }
        });
    }
}
