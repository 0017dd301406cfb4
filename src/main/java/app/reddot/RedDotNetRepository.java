/*
 * Makes red-dot network calls through RequestExecutor on a CloudApi service: it reports a click on
 * a node and fetches the current RedDotData. Both methods catch every exception, so callers get
 * false or null instead of a throw. As a result, callers cannot tell a network error from a server
 * refusal.
 */
package app.reddot;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.reddot.data.RedDotData;
import com.heytap.cloud.reddot.net.RedDotClickReq;

import utils.CloudLog;
import app.netrequest.RequestExecutor;
import api.CloudApi;

public class RedDotNetRepository {

    private String TAG = "RedDotNetRepository";

    /**
     * 发起小红点的点击动作
     */
    @WorkerThread
    public boolean clickRedDot(String nodeId) {
        CloudLog.debug(TAG, String.format("onRedDotClick nodeId = %s", nodeId));
        // An empty node id returns false without sending a request.
        if (TextUtils.isEmpty(nodeId)) {
            return false;
        }
        try {
            RedDotClickReq info = new RedDotClickReq(nodeId);
            CloudAppBaseResponse<Boolean> response =
                    RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(CloudApi.class).clickRedDot(info));
            CloudLog.debug(TAG, "redDotClick " + response);
            // True only when the call succeeded and the server's data is true. A null response or
            // null data throws here and ends as false.
            return response.isSucceed() && response.data;
        } catch (Exception e) {
            CloudLog.error(TAG, String.format("onRedDotClick IOException = %s", e.getMessage()));
        }
        return false;
    }

    /**
     * 请求小红点
     */
    @WorkerThread
    public RedDotData requestRedDotData() {
        try {
            // The query is sent with an empty JSON object as its argument.
            JsonObject jsonObject = new JsonObject();
            CloudAppBaseResponse<RedDotData> response =
                    RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(CloudApi.class).queryRedDotData(jsonObject));
            if (response != null && response.isSucceed()) {
                return response.data;
            } else {
                CloudLog.debug(TAG, String.format("requestRedDotData response is %s ", response != null ? response.errmsg : "null"));
            }
        } catch (Exception e) {
            CloudLog.error(TAG, String.format("requestRedDotData ConnectServerException = %s", e.getMessage()));
        }
        return null;
    }
}
