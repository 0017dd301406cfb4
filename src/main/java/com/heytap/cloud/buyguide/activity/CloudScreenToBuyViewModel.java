/*
 * Bridges pay calls to UI observers. Each method starts a background task and returns a new
 * LiveData, which receives one posted result when the task or its callback completes. No state is
 * kept between calls, so each call yields an independent LiveData.
 */
package com.heytap.cloud.buyguide.activity;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.heytap.cloud.buyguide.net.bean.AlbumSceneResponse;
import com.heytap.cloud.pay.CloudPreOrderRequest;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.pay.net.bean.PayPreOrderResponse;

import thread.ThreadUtils;

public class CloudScreenToBuyViewModel extends ViewModel {
    private static final String TAG = "CloudScreenToBuyViewModel";

    public LiveData<PayPreOrderResponse> getPayPreOrder(
        AlbumSceneResponse.DiscountHalfScreen discountHalfScreen) {
        // Created per call, so observers of an earlier call's LiveData never see this result.
        final MutableLiveData<PayPreOrderResponse> payPreOrderResultLiveData =
            new MutableLiveData<>();
        ThreadUtils.runInBackground(() ->
            CloudPayManager.getPayPreOrder(discountHalfScreen.packageId,
                discountHalfScreen.activityId,
                (response, errorCode) -> {
                    // A null response skips setting the error code but is still posted, so
                    // observers must handle a null value.
                    if (response != null) {
                        response.setErrorCode(errorCode);
                    }
                    // postValue is needed because this callback runs off the main thread; if
                    // several posts land before dispatch, only the latest is delivered.
                    payPreOrderResultLiveData.postValue(response);
                }));
        return payPreOrderResultLiveData;
    }

    /**
     * Region and currency are fixed to "CN" and "CNY". The request is built off the main thread
     * and posted, so observers see it only after the background task has run.
     */
    public LiveData<CloudPreOrderRequest> createPerOrderRequest(Context context,
        PayPreOrderResponse res) {
        final MutableLiveData<CloudPreOrderRequest> cloudPreOrderRequest = new MutableLiveData<>();
        // res is read inside the background task, so its getters run there and not on the caller's
        // thread.
        ThreadUtils.runInBackground(
            () -> cloudPreOrderRequest.postValue(CloudPayManager.INSTANCE.createPreOrderRequest(
                context, res.getPrePayToken(), "CN", "CNY", res.getChannelId(), res.getAttach(),
                null, null,
                res.getExpandInfo(),
                "3")));
        return cloudPreOrderRequest;
    }
}
