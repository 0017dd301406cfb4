/*
 * A lazily created singleton that owns the Retrofit instances built on top of
 * CloudHttpClientFactory's clients. Creating the singleton builds the main Retrofit (base client,
 * Gson) and the default Retrofit (support base URL, default client) once. IO Retrofits are cached
 * per processor and flag pair, and a basic Retrofit is built anew on every request. An IO client
 * created with flag 0 is also stored by processor type, so getLimitIoClient can return it, and
 * storing it notifies the success listener. The constructor reads CloudAppContext.getAppContext(),
 * so the app context must be available before the first getInstance call.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import cloud.talrolor.CloudAppContext;

import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudIOConverterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import log.AldaTorLogUtil;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 创建器
 */
public class CloudRetrofitProvider {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CloudRetrofitProvider INSTANCE;
    private Retrofit mainRetrofit = null;

    /**
     * Keyed by "processor_flag". It is a plain HashMap, and it is only touched inside the
     * synchronized getIoRetrofit.
     */
    private HashMap<String, Retrofit> ioRetrofits = new HashMap<>();
    private Retrofit defaultRetrofit = null;
    /**
     * Written inside the synchronized getIoRetrofit but read by getLimitIoClient without a lock,
     * which is why a ConcurrentHashMap is used.
     */
    private ConcurrentHashMap<Integer, OkHttpClient> limitIoClients = new ConcurrentHashMap<>();
    private volatile RetrofitSuccessListener successListener;

    /**
     * Eager construction means the first getInstance call builds two OkHttpClients and two
     * Retrofits.
     */
    private CloudRetrofitProvider() {
        mainRetrofit = createMainRetrofit(CloudAppContext.getAppContext());
        defaultRetrofit = createDefaultRetrofit(CloudAppContext.getAppContext());
    }

    /**
     * 内置主要功能拦截器并支持gson转化。
     *
     * @param context 上下文
     * @return retrofit
     */
    private Retrofit createMainRetrofit(Context context) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.baseUrl = CloudHostMgr.getBaseUrl(context);
        retrofitConfig.client = CloudHttpClientFactory.createBaseClient(context);
        List<Converter.Factory> factories = new ArrayList<Converter.Factory>();
        factories.add(CloudGsonConverterFactory.create());
        return buildRetrofit(retrofitConfig, factories, new ArrayList<CallAdapter.Factory>());
    }

    /**
     * 使用IO的okhttp
     *
     * @param context         上下文
     * @param clientType      client 类型
     * @param iMultiHttpClint 为 true 时保存该 client，可用 {@link #getLimitIoClient(int)} 获取
     * @return IO 用retrofit
     */
    private Retrofit createIoRetrofit(Context context, int clientType, boolean iMultiHttpClint) {
        // The base URL is the same one the main Retrofit uses, but the client is the separate IO
        // chain from createIoClient.
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.baseUrl = CloudHostMgr.getBaseUrl(context);
        OkHttpClient httpClient = CloudHttpClientFactory.createIoClient(context);
        // The client is stored before the Retrofit is built. Storing under an existing type
        // replaces the earlier client.
        if (iMultiHttpClint) {
            putLimitIoClient(clientType, httpClient);
        }
        retrofitConfig.client = httpClient;
        // Retrofit asks converter factories in the order they were added, so
        // CloudIOConverterFactory gets the first chance at each type and Gson handles whatever it
        // declines.
        List<Converter.Factory> factories = new ArrayList<Converter.Factory>();
        factories.add(CloudIOConverterFactory.create());
        factories.add(CloudGsonConverterFactory.create());
        return buildRetrofit(retrofitConfig, factories, new ArrayList<CallAdapter.Factory>());
    }

    /**
     * 使用 support baseUrl 与默认 client
     *
     * @param context context
     * @return default retrofit
     */
    private Retrofit createDefaultRetrofit(Context context) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.baseUrl = CloudHostMgr.getSupportBaseUrl();
        retrofitConfig.client = CloudHttpClientFactory.createDefaultClient(context);
        List<Converter.Factory> factories = new ArrayList<Converter.Factory>();
        factories.add(CloudGsonConverterFactory.create());
        return buildRetrofit(retrofitConfig, factories, new ArrayList<CallAdapter.Factory>());
    }

    /**
     * 使用简单的okhttp
     *
     * @param applicationContext application context
     * @return basic retrofit
     */
    private Retrofit createBasicRetrofit(Context applicationContext) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.baseUrl = CloudHostMgr.getBaseUrl(applicationContext);
        retrofitConfig.client = CloudHttpClientFactory.createLightClient(applicationContext);
        List<Converter.Factory> factories = new ArrayList<Converter.Factory>();
        factories.add(CloudGsonConverterFactory.create());
        return buildRetrofit(retrofitConfig, factories, new ArrayList<CallAdapter.Factory>());
    }


    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check stops two racing threads from both constructing it.
     */
    public static CloudRetrofitProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (CloudRetrofitProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CloudRetrofitProvider();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A null factory list is skipped. Every caller here passes an empty call adapter list, so only
     * Retrofit's built-in adapters apply. Retrofit rejects a null or unparseable base URL, so
     * CloudHostMgr must supply a valid one.
     */
    private Retrofit buildRetrofit(RetrofitConfig retrofitConfig, List<Converter.Factory> converterFactoryList, List<CallAdapter.Factory> apterFactoryList) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(retrofitConfig.baseUrl);
        builder.client(retrofitConfig.client);
        if (converterFactoryList != null) {
            for (Converter.Factory factory : converterFactoryList) {
                builder.addConverterFactory(factory);
            }
        }

        if (apterFactoryList != null) {
            for (CallAdapter.Factory factory : apterFactoryList) {
                builder.addCallAdapterFactory(factory);
            }
        }
        return builder.build();
    }

    private void putLimitIoClient(int cloudIOProcessor, OkHttpClient httpClient) {
        // The listener is notified on every store, not just the first. A store made before a
        // listener is set is never reported to it.
        limitIoClients.put(cloudIOProcessor, httpClient);

        if (successListener != null) {
            successListener.setSuccess();
        }

        AldaTorLogUtil.logInfo("CloudRetrofitProvider", "setLimitIOHttpClient");
    }

    /**
     * @return main retrofit
     */
    public Retrofit getMainRetrofit() {
        return mainRetrofit;
    }

    /**
     * IO 用的retrofit。使用{@link #getLimitIoClient(int)} 获取HttpClient
     *
     * @param cloudIOProcessor  client 类型
     * @param iMultiHttpClient 为 0 时保存该 client
     */
    public synchronized Retrofit getIoRetrofit(int cloudIOProcessor, int iMultiHttpClient) {
        // Example: processor 3 with flag 0 gives the key "3_0", and its client is stored for
        // getLimitIoClient(3). Flag 1 gives "3_1", which builds a separate client that is never
        // stored. Repeated calls with the same pair return the cached Retrofit.
        String retrofitKey = cloudIOProcessor + "_" + iMultiHttpClient;
        Retrofit retrofit = ioRetrofits.get(retrofitKey);
        if (retrofit == null) {
            retrofit = createIoRetrofit(CloudAppContext.getAppContext(), cloudIOProcessor, iMultiHttpClient == 0);
            ioRetrofits.put(retrofitKey, retrofit);
        }
        return retrofit;
    }

    /**
     * Returns null until getIoRetrofit has run for this type with flag 0.
     */
    public OkHttpClient getLimitIoClient(int ioClientType) {
        return limitIoClients.get(ioClientType);
    }

    /**
     * @return default retrofit
     */
    public Retrofit getDefaultRetrofit() {
        return defaultRetrofit;
    }

    /**
     * 每次调用都创建新的 retrofit
     *
     * @return basic retrofit
     */
    public Retrofit getBasicRetrofit() {
        // Each call builds a new light OkHttpClient and a new Retrofit. Nothing is cached, so
        // callers should keep the result rather than call this per request.
        return createBasicRetrofit(CloudAppContext.getAppContext());
    }

    /**
     * The fields are private, but the enclosing provider still reads and writes them directly.
     */
    public static class RetrofitConfig {
        private String baseUrl;
        private OkHttpClient client;
    }

    public void setSuccessListener(RetrofitSuccessListener listener) {
        // Only the first non-null listener is kept and later calls are ignored. A null passed
        // first leaves the slot open for a later listener.
        if (successListener == null) {
            successListener = listener;
        }
    }

    public interface RetrofitSuccessListener {
        void setSuccess();
    }
}
