/*
 * Uploads one or more switch states to the server and turns the reply into a SetSwitchStateResult.
 * The single-state overload wraps its argument in a list and defers to the list overload. That
 * overload builds a PeldaVanUploadRequest stamped with server-clock time, executes it through a
 * CloudSwitchService created by CloudHostMgr via CloudHttpProxy, and maps response code 200 to
 * success and any other code to a SWITCH_RESPONSE_FAIL error. Both overloads are annotated
 * @WorkerThread, so they are meant to be called off the main thread.
 */
package com.heytap.cloudkit.libsync.peldavan.datasource.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloud.switchmodule.report.PeldaVanUploadRequest;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanState;
import com.heytap.cloudkit.libsync.peldavan.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.peldavan.log.PeldaVanLogger;
import com.heytap.cloudkit.libsync.netrequest.CloudSwitchService;

import java.util.ArrayList;
import java.util.List;

import cloud.landevex.ServerClock;

import json.JsonUtil;

/**
 * 云开关接口调用 - 数据源
 *
 */
public class CloudHttpSwitchRepository {

    private static final String TAG = "CloudHttpSwitchRepository";

    private CloudHttpSwitchRepository() {
    }


    /**
     * Each entry gets the same server time as its update time and as the request's post time,
     * ignoring any time held in the source state.
     */
    private static PeldaVanUploadRequest getSwitchRequest(List<PeldaVanState> syncStateList) {
        PeldaVanUploadRequest request = new PeldaVanUploadRequest();
        final List<PeldaVanUploadRequest.SwitchState> cloudHttpSwitchStateList = new ArrayList<>();
        // Read once so all entries agree; for two states with time T, both switch entries and the
        // request carry T.
        long postTime = ServerClock.getCurrentTime();
        for (PeldaVanState state : syncStateList) {
            final PeldaVanUploadRequest.SwitchState httpSwitchState = new PeldaVanUploadRequest.SwitchState();
            httpSwitchState.setSwitchState(state.getSwitchState());
            httpSwitchState.setSwitchName(state.getSwitchName());
            httpSwitchState.setSwitchUpdateTime(postTime);
            cloudHttpSwitchStateList.add(httpSwitchState);
        }
        request.setPostTime(postTime);
        request.setSwitchList(cloudHttpSwitchStateList);
        PeldaVanLogger.d(TAG, "uploadSwitchState request = " + JsonUtil.toJson(request));
        return request;
    }

    private static SetSwitchStateResult getSwitchStateResult(CloudBaseResponse<CloudHttpSwitchResponse> result) {
        PeldaVanLogger.d(TAG, "uploadSwitchState result = " + JsonUtil.toJson(result));
        // Only the numeric code decides success; the response body is not inspected.
        int code = result.code;
        if (code == 200) {
            return new SetSwitchStateResult(CloudKitError.createSuccess());
        } else {
            // For example, code 500 yields a SWITCH_RESPONSE_FAIL error formatted with "500" and
            // the server's errmsg.
            return new SetSwitchStateResult(CloudKitError.createByFormat(CloudKitError.SWITCH_RESPONSE_FAIL, String.valueOf(code), result.errmsg));
        }
    }

    @WorkerThread
    public static SetSwitchStateResult uploadSwitchState(PeldaVanState list) {
        // A one-element list lets the single-state call share the list path.
        List<PeldaVanState> peldaVanStateList = new ArrayList<>();
        peldaVanStateList.add(list);
        return uploadSwitchState(peldaVanStateList);
    }

    /**
     * 上传开关接口
     */
    @WorkerThread
    public static SetSwitchStateResult uploadSwitchState(@NonNull List<PeldaVanState> list) {
        // A fresh service proxy is created on every upload.
        CloudSwitchService service = CloudHostMgr.createService(CloudSwitchService.class);
        PeldaVanUploadRequest request = getSwitchRequest(list);
        CloudBaseResponse<CloudHttpSwitchResponse> response = CloudHttpProxy.execute(service.uploadSwitchState(request));
        return getSwitchStateResult(response);
    }
}
