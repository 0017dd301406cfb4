package com.heytap.cloudkit.libcommon.netrequest;

import app.netrequest.RetrofitProvider;

/**
 * Creates the cloudkit's Retrofit service interfaces on the app's default Retrofit.
 */
public class a_2 {

    public static <T> T d(Class<T> service) {
        return RetrofitProvider.getInstance().getDefaultRetrofit().create(service);
    }
}
