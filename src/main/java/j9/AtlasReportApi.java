package j9;

import com.cloud.base.commonsdk.atlas.model.request.RemindReq;
import com.cloud.base.commonsdk.atlas.model.request.ReportActivityReadLastReq;
import com.cloud.base.commonsdk.atlas.model.response.NewMsgRes;
import com.cloud.base.commonsdk.atlas.model.response.ReportActivityReadLastRes;

import java.util.Set;

import g3.ApiCallback;
import g3.ApiClient;
import g3.Schedulers;
import n2.AtlasApi;

/** Unread-message count and read reports of the shared albums' activity. */
public final class AtlasReportApi {
    private AtlasReportApi() {
    }

    public static void fetchNewMsg(ApiCallback<NewMsgRes> callback) {
        ApiClient.getInstance().create(AtlasApi.class).fetchNewMsg(new RemindReq())
                .compose(Schedulers.applySchedulers()).subscribe(callback);
    }

    public static void reportActivityRead(Set<String> atlasIds, long lastTime, ApiCallback<ReportActivityReadLastRes> callback) {
        ReportActivityReadLastReq req = new ReportActivityReadLastReq();
        req.setAtlasIds(atlasIds);
        req.setLast(lastTime);
        ApiClient.getInstance().create(AtlasApi.class).reportActivityReadLast(req)
                .compose(Schedulers.applySchedulers()).subscribe(callback);
    }
}
