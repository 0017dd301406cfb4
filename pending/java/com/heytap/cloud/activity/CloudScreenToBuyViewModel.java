/*
 * Fetches album discount pre-orders and turns them into payment requests, running each call
 * through ThreadUtils.execute and returning a new LiveData per call. The AlbumPreOrderResponse
 * that requestDiscountScreen delivers is the input createPreOrder expects. createPreOrder reports
 * the order and builds a CloudPreOrderRequest from that response's token, channel, attach and
 * expand fields.
 */
package com.heytap.cloud.activity;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.heytap.cloud.operation.albumscene.AlbumPreOrderResponse;
import com.heytap.cloud.operation.albumscene.AlbumSceneResponse;
import com.heytap.cloud.operation.albumscene.AlbumSceneApi;
import com.heytap.cloud.pay.CloudPayManager;
import com.heytap.cloud.pay.CloudPreOrderRequest;

import orderreport.OrderReporter;

import thread.ThreadUtils;

public class CloudScreenToBuyViewModel extends ViewModel {

    /**
     * Each call gets its own LiveData, which receives exactly one value once the request is built.
     */
    public LiveData<CloudPreOrderRequest> createPreOrder(Context context, AlbumPreOrderResponse preOrderResponse) {
        MutableLiveData<CloudPreOrderRequest> liveData = new MutableLiveData<>();

        ThreadUtils.execute(() -> {
            OrderReporter.report("", preOrderResponse.order, "3");
            CloudPreOrderRequest request = CloudPayManager.instance.createPreOrderRequest(context, preOrderResponse.prePayToken, "CN", "CNY", preOrderResponse.channelId, preOrderResponse.attach, null, null, preOrderResponse.expandInfo);
            // postValue is used because the value is set from inside the ThreadUtils task;
            // LiveData then delivers it to observers on the main thread.
            liveData.postValue(request);
        });

        return liveData;
    }

    public LiveData<AlbumPreOrderResponse> requestDiscountScreen(AlbumSceneResponse.DiscountHalfScreen discountHalfScreen) {
        MutableLiveData<AlbumPreOrderResponse> liveData = new MutableLiveData<>();
        ThreadUtils.execute(() -> {
            AlbumSceneApi.requestPreOrder(discountHalfScreen.packageId, discountHalfScreen.activityId, (response, errorCode) -> {
                if (response != null) {
                    // The API's error code is copied onto the response so observers can read it,
                    // but a null response is posted unchanged, so observers must handle null.
                    response.errorCode = errorCode;
                }

                liveData.postValue(response);
            });

        });

        return liveData;
    }

}
