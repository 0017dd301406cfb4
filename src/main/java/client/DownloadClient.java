/*
 * Interface only, with no code behind it here. It declares a support check, single and batch
 * status queries, per-package observation start and stop, and start, pause and cancel of a
 * download request. It also declares a CTA check, and every call except isSupported and the
 * observation calls answers through a ResultCallback.
 */
package client;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import java.util.List;
import java.util.Map;

import downloadcallback.ResultCallback;
import response.Response2;

/** The calls the market download client makes to the market's download service. */
public interface DownloadClient {
    boolean isSupported();

    void querySingle(String pkgName, ResultCallback<MarketDownloadInfo> cb);

    /**
     * The batch answer is one map from String keys to download info, given in a single callback.
     */
    void queryBatch(List<String> pkgNames, ResultCallback<Map<String, MarketDownloadInfo>> cb);

    void startObserving(String pkgName);

    void stopObserving(String pkgName);

    void start(MarketDownloadRequest request, ResultCallback<Response2<Void>> cb);

    void pause(MarketDownloadRequest request, ResultCallback<Response2<Void>> cb);

    void cancel(MarketDownloadRequest request, ResultCallback<Response2<Void>> cb);

    void checkCta(ResultCallback<Response2<Integer>> cb);
}
