package app.netrequest;

import okhttp3.OkHttpClient;

/**
 * The app's OkHttp clients by role: the IO client is the speed-limited client of the IO Retrofit.
 */
public final class OkHttpProxy {
    private static final OkHttpProxy INSTANCE = new OkHttpProxy();

    private OkHttpProxy() {
    }

    public static OkHttpProxy getInstance() {
        return INSTANCE;
    }

    /** Null until the IO Retrofit has been built. */
    public OkHttpClient getIoOkHttpClient() {
        return RetrofitProvider.getInstance().getOkHttpClient();
    }
}
