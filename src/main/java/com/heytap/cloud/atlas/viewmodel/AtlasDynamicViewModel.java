/*
 * Exposes shared-album invitation actions and the activity query to the UI as LiveData.
 * acceptInvite and refuseInvite each return a fresh LiveData that receives 0 on success or the
 * server error code. queryActivities publishes instead into the shared activityResult and
 * errorCode fields.
 */
package com.heytap.cloud.atlas.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.OperateDataHelper;
import com.cloud.base.commonsdk.atlas.ResultCallback;
import com.cloud.base.commonsdk.atlas.model.response.AcceptInviteRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryActivityRes;
import com.cloud.base.commonsdk.atlas.model.response.RefuseInviteRes;
import com.cloud.base.commonsdk.http.ApiResponse;

import io.reactivex.observers.DisposableObserver;

import j9.RxHelper;

import java.net.UnknownHostException;
import java.util.List;

public class AtlasDynamicViewModel extends ViewModel {

    private final MutableLiveData<QueryActivityRes> activityResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    /**
     * A successful request posts 0; errors are passed through as their codes, except the two codes
     * below.
     */
    public LiveData<Integer> acceptInvite(String atlasId, String msgId) {
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        OperateDataHelper.getInstance().acceptInvite(atlasId, msgId, new ResultCallback<AcceptInviteRes>() {
            @Override
            public void onSuccess(AcceptInviteRes response) {
                liveData.postValue(0);
            }

            @Override
            public void onError(int code, String message) {
                // Codes 360304 and 360306 are reported to the UI as success, and the manager is
                // told the invite was accepted so its local state matches.
                if (code == 360304 || code == 360306) {
                    liveData.postValue(0);
                    AtlasManager.getInstance().onInviteAccepted(atlasId, msgId);
                    return;
                }
                liveData.postValue(code);
            }
        });
        return liveData;
    }

    public LiveData<Integer> refuseInvite(String atlasId, String msgId) {
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        OperateDataHelper.getInstance().refuseInvite(atlasId, msgId, new ResultCallback<RefuseInviteRes>() {
            @Override
            public void onSuccess(RefuseInviteRes response) {
                liveData.postValue(0);
            }

            @Override
            public void onError(int code, String message) {
                // Same handling as in acceptInvite, but the manager is notified through
                // onInviteRefused.
                if (code == 360304 || code == 360306) {
                    liveData.postValue(0);
                    AtlasManager.getInstance().onInviteRefused(atlasId, msgId);
                    return;
                }
                liveData.postValue(code);
            }
        });
        return liveData;
    }

    public LiveData<QueryActivityRes> getActivityResult() {
        return activityResult;
    }

    /**
     * Each call subscribes a new observer; the data, which may be null, is posted as is, and
     * failures go to errorCode instead.
     */
    public void queryActivities() {
        RxHelper.subscribe(new DisposableObserver<ApiResponse<QueryActivityRes>>() {
            @Override
            public void onNext(@androidx.annotation.NonNull ApiResponse<QueryActivityRes> queryActivityResApiResponse) {
                QueryActivityRes result = queryActivityResApiResponse.getData();
                activityResult.postValue(result);
                if (result != null) {
                    List<QueryActivityRes.InviteMsg> msgs = result.getMsgs();
                    if (msgs != null) {
                        msgs.isEmpty();
                    }
                }
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable throwable) {
                // -99999 marks an UnknownHostException, meaning the host name could not be
                // resolved; every other error posts -1.
                int result = -1;
                if (throwable instanceof UnknownHostException) {
                    result = -99999;
                }
                errorCode.postValue(result);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public LiveData<Integer> getErrorCode() {
        return errorCode;
    }
}
