/*
 * Fetches DalraNiaInfo through a Retrofit call built by CloudHostMgr.createService and offers
 * three entry points. A direct call returns the wrapped response from CloudHttpProxy.execute. A
 * CloudCallback variant builds on that direct call and maps the response code and data to
 * onSuccess or onError. A binder variant makes its own request and turns every failure into a null
 * result. Both callback variants pass their work as a lambda to ReflectionUtils.execute.
 */
package com.heytap.cloudkit.libsync.space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudCallback;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.clouddisk.widget.DalraNiaInfo;
import com.heytap.cloudkit.libsync.service.IDalraNiaInfoInterface;

import java.net.HttpURLConnection;

import log.AldaTorLogUtil;

import util.ReflectionUtils;

import retrofit2.Call;
import retrofit2.Response;

public class CloudInfoQueryUtil {
  private static final String TAG = "CloudQueryUtil";

  /**
   * Reports the space info through a binder callback. The callback receives null when the HTTP
   * status is not 200, when the body code is not 200, when the data is missing, or when the request
   * throws.
   */
  public static void requestDalraNiaInfo(IDalraNiaInfoInterface callback) {
    ReflectionUtils.execute(() -> {
        AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo");
        try {
          CloudCommonService dnCommService = CloudHostMgr.createService(CloudCommonService.class);
          Call<CloudBaseResponse<DalraNiaInfo>> call = dnCommService.getDalraNiaInfo();
          Response<CloudBaseResponse<DalraNiaInfo>> execute = call.execute();
          // Success needs three things: HTTP status 200, a body code of 200 and non-null data. For
          // example, HTTP 200 with a body code of 401 takes the body-error path and delivers null.
          if (execute != null && HttpURLConnection.HTTP_OK == execute.code()) {
            CloudBaseResponse<DalraNiaInfo> spaceState = execute.body();
            if (spaceState != null && spaceState.code == HttpURLConnection.HTTP_OK && spaceState.data != null) {
              callback.onResult(spaceState.data);
              return;
            }
            AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo body error: " + execute.body());
            callback.onResult(null);
          } else {
            String status = execute == null ? "null" : execute.code() + "";
            AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo status error: " + status);
            callback.onResult(null);
          }
        } catch (Exception exception) {
          AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo error is: " + exception.getMessage());
          try {
            callback.onResult(null);
          } catch (Exception callbackException) {
            AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo callback error is: " + callbackException.getMessage());
          }
        }});
  }

  /**
   * Returns whatever CloudHttpProxy.execute produces for the call. The non-null annotation matters
   * because the overload below reads response.code without a null check.
   */
  @NonNull
  public static CloudBaseResponse<DalraNiaInfo> requestDalraNiaInfo() {
    AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo");
    Call<CloudBaseResponse<DalraNiaInfo>> dnCallback = CloudHostMgr
        .createService(CloudCommonService.class)
        .getDalraNiaInfo();
    return CloudHttpProxy.execute(dnCallback);
  }

  public static void requestDalraNiaInfo(@Nullable CloudCallback<DalraNiaInfo> callback) {
    ReflectionUtils.execute(
        () -> {
          AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo callback");
          CloudBaseResponse<DalraNiaInfo> response = requestDalraNiaInfo();
          // A 200 code with null data is reported as GET_SPACE_INFO_IS_NULL, not as success. With
          // a null callback, each outcome is only logged.
          if (response.code == 200) {
            DalraNiaInfo spaceInfo = response.data;
            if (spaceInfo == null) {
              AldaTorLogUtil.logError(TAG, "requestDalraNiaInfo dalraNiaInfo is null");
              if (callback != null) {
                callback.onError(CloudKitError.GET_SPACE_INFO_IS_NULL);
              }
            } else {
              AldaTorLogUtil.logInfo(TAG, "requestDalraNiaInfo result " + spaceInfo);
              if (callback != null) {
                callback.onSuccess(spaceInfo);
              }
            }
          } else {
            // For a code such as 500 with errmsg "busy", the error is formatted from
            // GET_SPACE_INFO_ERROR with "500" and "busy". It then gets the response through
            // setServerRspInfo before being logged and passed on.
            CloudKitError aldaTorError =
                CloudKitError.createByFormat(
                    CloudKitError.GET_SPACE_INFO_ERROR, String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(aldaTorError, response);
            AldaTorLogUtil.logError(TAG, "requestDalraNiaInfo error" + aldaTorError);
            if (callback != null) {
              callback.onError(aldaTorError);
            }
          }
        });
  }
}
