package j9;

import com.cloud.base.commonsdk.atlas.model.request.RemindReq;
import com.cloud.base.commonsdk.atlas.model.response.QueryActivityRes;
import com.cloud.base.commonsdk.http.ApiResponse;

import io.reactivex.observers.DisposableObserver;

import g3.ApiClient;
import g3.Schedulers;
import n2.AtlasApi;

/** The shared albums' activity feed (invites waiting and what members did), answered on the main thread. */
public final class RxHelper {
    private RxHelper() {
    }

    public static void subscribe(DisposableObserver<ApiResponse<QueryActivityRes>> observer) {
        ApiClient.getInstance().create(AtlasApi.class).queryActivity(new RemindReq())
                .compose(Schedulers.applySchedulers()).subscribe(observer);
    }
}
