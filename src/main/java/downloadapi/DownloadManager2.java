/*
 * Start, pause and cancel take a MarketDownloadRequest and an optional callback that gets a
 * Response2. Queries and observers go by package name, and removeObserver2 takes the same package
 * name and observer pair that addObserver2 was given.
 */
package downloadapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import java.util.Map;

import downloadcallback.DownloadObserver;
import downloadcallback.ResultCallback;
import response.Response2;

/**
 * The market download API: start, pause and cancel a package's download at the app market, ask its state and
 * observe its changes.
 */
public interface DownloadManager2 {
    boolean support2();

    void querySingle2(@NonNull String pkgName, @NonNull ResultCallback<MarketDownloadInfo> cb);

    void cancel2(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> cb);

    void checkCta2(@Nullable ResultCallback<Response2<Integer>> cb);

    void pause2(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> cb);

    void removeObserver2(@NonNull String pkgName, @NonNull DownloadObserver observer);

    /**
     * This is the only call here that also takes a non-null string map, clickInfo, along with the
     * request.
     */
    void start2(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> cb, @NonNull Map<String, String> clickInfo);

    void addObserver2(@NonNull String pkgName, @NonNull DownloadObserver observer);
}
