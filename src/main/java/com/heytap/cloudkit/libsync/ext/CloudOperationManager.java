/*
 * Fetches operation data for a module from the cloud host through a lazily created singleton and
 * delivers the outcome to an ICloudOperationsCallback. The request is built and executed inside a
 * task handed to ReflectionUtils.runAsync. The callback is invoked from within that task, once,
 * with either the response data or an error.
 */
package com.heytap.cloudkit.libsync.ext;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import log.AldaTorLogUtil;

import util.ReflectionUtils;

public class CloudOperationManager {
    public static final String TAG = "CloudOperationManager";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CloudOperationManager sINSTANCE;

    /**
     * onSuccess receives the response data as a string; onError receives the request path and the
     * error that was built.
     */
    public interface ICloudOperationsCallback {
        void onError(String str, CloudKitError aldaTorError);

        void onSuccess(String str);
    }

    private CloudOperationManager() {
    }

    public static CloudOperationManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudOperationManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudOperationManager();
                }
            }
        }
        return sINSTANCE;
    }

    public void getOperationData(String module, String requestPath, String requestData, @NonNull ICloudOperationsCallback iCloudOperationsCallback) {
        // A null callback makes the call a no-op, because there would be nowhere to deliver the
        // result.
        if (iCloudOperationsCallback == null) {
            return;
        }
        ReflectionUtils.runAsync(() -> {
            AldaTorLogUtil.logInfo(TAG, "getOperationData module:" + module + " requestPath:" + requestPath + " requestData:" + requestData);
            CloudBaseResponse cloudBaseResponse = CloudHttpProxy.execute(CloudHostMgr.createService(CloudHostService.class).getOperationData(module, requestPath, requestData));
            int code = cloudBaseResponse.code;
            if (code == 200) {
                iCloudOperationsCallback.onSuccess((String) cloudBaseResponse.data);
                return;
            }
            // Any code other than 200, for example 500, yields a GET_OPERATION_ERROR formatted
            // with the text "500" and the server's errmsg, with the server response details then
            // attached to it.
            CloudKitError createByFormat = CloudKitError.createByFormat(CloudKitError.GET_OPERATION_ERROR, String.valueOf(code), cloudBaseResponse.errmsg);
            CloudKitError.setServerRspInfo(createByFormat, cloudBaseResponse);
            AldaTorLogUtil.logError(TAG, "getOperationData error" + createByFormat);
            iCloudOperationsCallback.onError(requestPath, createByFormat);
        });
    }
}
