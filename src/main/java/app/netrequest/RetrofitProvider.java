/*
 * Holds one process-wide provider that lazily builds and caches four Retrofit instances, each on
 * its own ClientFactory client: default on the primary chain, IO on the headers chain, Gson on the
 * extended chain and secondary on the minimal chain. Each getter locks on the class object, builds
 * its instance on first use from GlobalContext and the region-derived base URL, and then returns
 * the cached one. configFetch is read only at build time, so setConfigFetch must run before the
 * first getter call whose instance should receive it.
 */
package app.netrequest;

import android.content.Context;

import com.heytap.cloud.netrequest.cloudconfig.CloudProductCallback;
import com.heytap.cloud.netrequest.converter.CloudAppGsonConverterFactory;
import com.heytap.cloud.netrequest.converter.CloudAppIOConverterFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import app.environment.RegionHelper;
import app.context.GlobalContext;
import utils.CloudLog;

/**
 * Retrofit 提供者
 * <p>
 * 单例类，负责创建和管理各类型的 Retrofit 实例：默认、IO、Gson 和轻量级。
 * 线程安全，支持外部注入 IConfigFetch 回调。
 */
public class RetrofitProvider {

    /**
     * Null until the matching getter first runs and never reset, so the base URL and client chosen
     * then are kept for the life of the process.
     */
    private volatile Retrofit defaultRetrofit = null;
    /**
     * Set only by createIoRetrofit, so getOkHttpClient returns null until getIoRetrofit has been
     * called once.
     */
    private volatile OkHttpClient okHttpClient;

    /**
     * Captured into each client when it is built; replacing it later does not reach Retrofit
     * instances already cached.
     */
    private CloudProductCallback configFetch;
    private volatile Retrofit gsonRetrofit = null;
    private volatile Retrofit secondaryRetrofit = null;
    private volatile Retrofit ioRetrofit = null;

    private Retrofit createDefaultRetrofit(Context context) {
        long startTime = System.currentTimeMillis();
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        // The base URL comes from RegionHelper once, at creation. Retrofit.Builder.baseUrl throws
        // IllegalArgumentException for a value that is not an HTTP URL or whose path does not end
        // in '/'.
        retrofitConfig.baseUrl = RegionHelper.getRegion(context);
        retrofitConfig.okHttpClient = ClientFactory.createPrimaryClient(context, configFetch);

        List<Converter.Factory> converterFactoryList = new ArrayList<>();
        converterFactoryList.add(CloudAppGsonConverterFactory.create());
        // The empty list leaves only Retrofit's built-in call adapters, so service methods
        // returning Call work with RequestExecutor.
        List<CallAdapter.Factory> callAdapterFactoryList = new ArrayList<>();
        Retrofit retrofit = buildRetrofit(retrofitConfig, converterFactoryList, callAdapterFactoryList);
        long endTime = System.currentTimeMillis();
        // Logs the elapsed milliseconds for building both the client and the Retrofit, at warn
        // level.
        CloudLog.warn("CloudAppRetrofitProvider", "createDefaultRetrofit waste time:" + (endTime - startTime));
        return retrofit;
    }

    private Retrofit createIoRetrofit(Context context) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.baseUrl = RegionHelper.getRegion(context);
        okHttpClient = ClientFactory.createHeadersClient(context, configFetch);
        retrofitConfig.okHttpClient = okHttpClient;

        List<Converter.Factory> converterFactoryList = new ArrayList<>();
        // Retrofit asks converter factories in the order they were added. The IO converter
        // therefore gets the first chance at each type, and Gson handles what it declines.
        converterFactoryList.add(CloudAppIOConverterFactory.create());
        converterFactoryList.add(CloudAppGsonConverterFactory.create());
        List<CallAdapter.Factory> callAdapterFactoryList = new ArrayList<>();
        return buildRetrofit(retrofitConfig, converterFactoryList, callAdapterFactoryList);
    }

    private Retrofit createGsonRetrofit(Context context) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.baseUrl = RegionHelper.getRegion(context);
        retrofitConfig.okHttpClient = ClientFactory.createExtendedClient(context, configFetch);

        List<Converter.Factory> converterFactoryList = new ArrayList<>();
        converterFactoryList.add(CloudAppGsonConverterFactory.create());
        List<CallAdapter.Factory> callAdapterFactoryList = new ArrayList<>();
        return buildRetrofit(retrofitConfig, converterFactoryList, callAdapterFactoryList);
    }

    private Retrofit createSimpleRetrofit(Context context) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.baseUrl = RegionHelper.getRegion(context);
        retrofitConfig.okHttpClient = ClientFactory.createMinimalClient(context, configFetch);

        List<Converter.Factory> converterFactoryList = new ArrayList<>();
        converterFactoryList.add(CloudAppGsonConverterFactory.create());
        List<CallAdapter.Factory> callAdapterFactoryList = new ArrayList<>();
        return buildRetrofit(retrofitConfig, converterFactoryList, callAdapterFactoryList);
    }

    private RetrofitProvider() {
    }

    public static RetrofitProvider getInstance() {
        // The holder class initializes on the first getInstance call, and JVM class initialization
        // makes that single construction thread-safe.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static RetrofitProvider instance = new RetrofitProvider();
    }

    private Retrofit buildRetrofit(RetrofitConfig retrofitConfig,
                                   List<Converter.Factory> converterFactoryList, List<CallAdapter.Factory> callAdapterFactoryList) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(retrofitConfig.baseUrl)
                .client(retrofitConfig.okHttpClient);
        if (converterFactoryList != null) {
            for (Converter.Factory factory : converterFactoryList) {
                builder.addConverterFactory(factory);
            }
        }
        if (callAdapterFactoryList != null) {
            for (CallAdapter.Factory factory : callAdapterFactoryList) {
                builder.addCallAdapterFactory(factory);
            }
        }
        return builder.build();
    }

    public Retrofit getDefaultRetrofit() {
        // Locking on RetrofitProvider.class makes all four getters exclude one another, so a slow
        // first build of one blocks callers of the others.
        synchronized (RetrofitProvider.class) {
            if (defaultRetrofit == null) {
                defaultRetrofit = createDefaultRetrofit(GlobalContext.getContext());
            }
            return defaultRetrofit;
        }
    }

    public Retrofit getIoRetrofit() {
        synchronized (RetrofitProvider.class) {
            if (ioRetrofit == null) {
                ioRetrofit = createIoRetrofit(GlobalContext.getContext());
            }
            return ioRetrofit;
        }
    }

    public Retrofit getGsonRetrofit() {
        synchronized (RetrofitProvider.class) {
            if (gsonRetrofit == null) {
                gsonRetrofit = createGsonRetrofit(GlobalContext.getContext());
            }
            return gsonRetrofit;
        }
    }

    public Retrofit getSecondaryRetrofit() {
        synchronized (RetrofitProvider.class) {
            if (secondaryRetrofit == null) {
                // Filled by createSimpleRetrofit, that is, the minimal client chain.
                secondaryRetrofit = createSimpleRetrofit(GlobalContext.getContext());
            }
            return secondaryRetrofit;
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Not locked. The value takes effect only for Retrofit instances whose getter first runs after
     * this call.
     */
    public void setConfigFetch(CloudProductCallback configFetch) {
        CloudLog.warn("CloudAppRetrofitProvider", "setIConfigFetch");
        this.configFetch = configFetch;
    }

    /**
     * Its private fields are still reachable from the enclosing class; it only carries values into
     * buildRetrofit.
     */
    public static class RetrofitConfig {
        private OkHttpClient okHttpClient;
        private String baseUrl;
    }
}
