/*
 * Two blocking uploads of switch states. Each maps every PeldaVan to a SwitchState (name, state,
 * update time), stamps the server time, sends the request through PelnoVanApi with
 * RequestExecutor.executeAndTrack, logs the response and returns it. uploadSwitchState calls
 * reportSwitchUpdate. reportSwitchWithNoToken adds userId and scene and calls reportSwitch. Both
 * are @WorkerThread and must not run on the main thread.
 */
package com.heytap.cloud.switchmodule.report;

import androidx.annotation.WorkerThread;

import app.cloudsync.ServerTime;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import java.util.ArrayList;
import java.util.List;

import app.peldavan.PeldaVanLog;

import app.netrequest.RequestExecutor;
import pelnovan.PelnoVanApi;

public class PeldaVanUploadRepository {

    @WorkerThread
    public static CloudAppBaseResponse<Void> uploadSwitchState(List<PeldaVan> switches) {
        PeldaVanUploadRequest peldaVanUploadRequest = new PeldaVanUploadRequest();
        List<PeldaVanUploadRequest.SwitchState> switchStates = new ArrayList<>();
        // The loop walks a copy, so later changes to the caller's list do not affect this request.
        ArrayList<PeldaVan> switchesT = new ArrayList<>(switches);

        for (PeldaVan item : switchesT) {
            PeldaVanUploadRequest.SwitchState switchState = new PeldaVanUploadRequest.SwitchState();
            switchState.setSwitchUpdateTime(item.getUpdateTime());
            switchState.setSwitchState(item.getState());
            switchState.setSwitchName(item.getName());
            switchStates.add(switchState);
        }
        // The timestamp comes from ServerTime rather than the device clock.
        peldaVanUploadRequest.setPostTime(ServerTime.getServerTime());
        peldaVanUploadRequest.setSwitchList(switchStates);
        CloudAppBaseResponse<Void> response = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(PelnoVanApi.class).reportSwitchUpdate(peldaVanUploadRequest));
        PeldaVanLog.logInfo("PeldaVanUploadRepository", "uploadSwitchState, response: " + response);
        return response;
    }

    @WorkerThread
    public static CloudAppBaseResponse<Void> reportSwitchWithNoToken(List<PeldaVan> switches, String userId, int scene) {
        List<PeldaVanUploadRequest.SwitchState> switchStates = new ArrayList<>();
        // Unlike uploadSwitchState, this iterates the caller's list directly.
        for (PeldaVan item : switches) {
            PeldaVanUploadRequest.SwitchState switchState = new PeldaVanUploadRequest.SwitchState();
            switchState.setSwitchUpdateTime(item.getUpdateTime());
            switchState.setSwitchState(item.getState());
            switchState.setSwitchName(item.getName());
            switchStates.add(switchState);
        }
        PelnoVanSwitchRequest peldaVanUploadRequest = new PelnoVanSwitchRequest();
        peldaVanUploadRequest.setPostTime(ServerTime.getServerTime());
        peldaVanUploadRequest.setUserId(userId);
        peldaVanUploadRequest.setScene(scene);
        peldaVanUploadRequest.setSwitchList(switchStates);
        CloudAppBaseResponse<Void> response = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(PelnoVanApi.class).reportSwitch(peldaVanUploadRequest));
        PeldaVanLog.logInfo("PeldaVanUploadRepository", "reportSwitchWithNoToken, response: " + response);
        return response;
    }
}
