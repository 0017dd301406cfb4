// Stand-in for the app market's download service (the market app that the market download SDK binds to; no
// registry serves it). It downloads the package's apk itself over OkHttp (the http library the app ships), from
// the cloud host's market path (<base url>/market/apk/<package>) to a file under the app's files, and reports each
// state to the listener: STARTED with the percent, FINISHED, or FAILED with the http code; pause and cancel
// stop a running download. The CTA check answers 1 once the user agreed to the privacy terms, else 0.
package downloadcore;

import android.content.Context;

import com.heytap.cloud.privacyapi.PrivacyApi;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;
import com.heytap.market.external.download.api.MarketDownloadStatus;
import com.heytap.market.external.download.client.core.ipc.aidl.remote.RemoteServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.netrequest.RetrofitProvider;
import client.DownloadClient;
import downloadapi.DownloadConfig;
import downloadcallback.ResultCallback;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import response.Response2;

public class RemoteDownloadClient implements DownloadClient {
    private final Context context;
    private final DownloadListener listener;
    private final Map<String, MarketDownloadInfo> infos = new ConcurrentHashMap<>();
    private final Map<String, Call> running = new ConcurrentHashMap<>();
    private final Set<String> observed = ConcurrentHashMap.newKeySet();
    private final ExecutorService worker = Executors.newCachedThreadPool();
    private final OkHttpClient http = new OkHttpClient();

    public RemoteDownloadClient(DownloadConfig config, DownloadListener listener) {
        this.context = config.getContext();
        this.listener = listener;
        RemoteServiceManager.getInstance().connect();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void querySingle(String pkgName, ResultCallback<MarketDownloadInfo> cb) {
        cb.onResponse(infos.get(pkgName));
    }

    @Override
    public void queryBatch(List<String> pkgNames, ResultCallback<Map<String, MarketDownloadInfo>> cb) {
        Map<String, MarketDownloadInfo> map = new HashMap<>();
        for (String pkg : pkgNames) {
            MarketDownloadInfo info = infos.get(pkg);
            if (info != null) {
                map.put(pkg, info);
            }
        }
        cb.onResponse(map);
    }

    @Override
    public void startObserving(String pkgName) {
        observed.add(pkgName);
    }

    @Override
    public void stopObserving(String pkgName) {
        observed.remove(pkgName);
    }

    @Override
    public void start(MarketDownloadRequest request, ResultCallback<Response2<Void>> cb) {
        String pkg = request.getPkgName();
        MarketDownloadInfo info = new MarketDownloadInfo(pkg);
        info.setStatus(MarketDownloadStatus.PREPARE);
        report(info);
        // the cloud host comes from the app's own setting; the market fetches with its own plain client
        // (the app's cloud clients sign only its API calls)
        Retrofit retrofit = RetrofitProvider.getInstance().getSecondaryRetrofit();
        Call call = http.newCall(new Request.Builder().url(retrofit.baseUrl() + "market/apk/" + pkg).build());
        running.put(pkg, call);
        worker.execute(() -> download(call, info));
        if (cb != null) {
            cb.onResponse(new Response2<>(200, "success"));
        }
    }

    private void download(Call call, MarketDownloadInfo info) {
        File out = new File(new File(context.getFilesDir(), "market_download"), info.getPkgName() + ".apk");
        out.getParentFile().mkdirs();
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                fail(info, response.code());
                return;
            }
            long total = response.body().contentLength();
            info.setTotalLength(total);
            info.setStatus(MarketDownloadStatus.STARTED);
            long done = 0;
            long start = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    done += n;
                    info.setPercent(total > 0 ? done * 100f / total : 0);
                    info.setSpeed(done * 1000 / Math.max(1, System.currentTimeMillis() - start));
                    report(info);
                }
            }
            info.setTotalLength(done);
            info.setPercent(100);
            info.setStatus(MarketDownloadStatus.FINISHED);
            report(info);
        } catch (Exception e) {
            if (!call.isCanceled()) {
                fail(info, -1);
            }
        } finally {
            running.remove(info.getPkgName());
        }
    }

    private void fail(MarketDownloadInfo info, int code) {
        info.setStatus(MarketDownloadStatus.FAILED);
        info.setErrorCode(code);
        report(info);
    }

    private void report(MarketDownloadInfo info) {
        infos.put(info.getPkgName(), info);
        if (observed.contains(info.getPkgName())) {
            listener.onChange(info.getPkgName(), info);
        }
    }

    @Override
    public void pause(MarketDownloadRequest request, ResultCallback<Response2<Void>> cb) {
        MarketDownloadInfo info = infos.get(request.getPkgName());
        Call call = running.remove(request.getPkgName());
        if (call != null) {
            call.cancel();
        }
        if (info != null && info.getStatus() != MarketDownloadStatus.FINISHED) {
            info.setStatus(MarketDownloadStatus.PAUSED);
            report(info);
        }
        if (cb != null) {
            cb.onResponse(info == null ? new Response2<>(-101, "no download of " + request.getPkgName()) : new Response2<>(200, "success"));
        }
    }

    @Override
    public void cancel(MarketDownloadRequest request, ResultCallback<Response2<Void>> cb) {
        Call call = running.remove(request.getPkgName());
        if (call != null) {
            call.cancel();
        }
        MarketDownloadInfo info = infos.remove(request.getPkgName());
        new File(new File(context.getFilesDir(), "market_download"), request.getPkgName() + ".apk").delete();
        if (info != null && observed.contains(request.getPkgName())) {
            listener.onChange(request.getPkgName(), null);
        }
        if (cb != null) {
            cb.onResponse(info == null ? new Response2<>(-101, "no download of " + request.getPkgName()) : new Response2<>(200, "success"));
        }
    }

    @Override
    public void checkCta(ResultCallback<Response2<Integer>> cb) {
        if (cb != null) {
            cb.onResponse(new Response2<>(200, "success", PrivacyApi.isPrivacyAgreed() ? 1 : 0));
        }
    }
}
