package com.heytap.cloud.netrequest.proxy;

import app.netrequest.RetrofitProvider;
import retrofit2.Retrofit;

/**
 * Entry of the protocol classes to the app's cloud services: the service factory is the app's
 * default Retrofit (base URL from the host setting, full interceptor chain).
 */
public class CloudRequestProxy {
    private static final CloudRequestProxy INSTANCE = new CloudRequestProxy();

    public static CloudRequestProxy getInstance() {
        return INSTANCE;
    }

    public Retrofit getServiceFactory() {
        return RetrofitProvider.getInstance().getDefaultRetrofit();
    }
}
