/*
 * Builds OkHttpClient instances with fixed timeouts, a caller-supplied interceptor list and
 * optional extras. A non-null Config2 sets the timeouts and passes heyConfig to a builder method
 * named config, found by reflection against an extension class loaded by name. The speed-limit
 * flag calls a builder method of that name by reflection, and the pool flag installs a connection
 * pool sized from the server config.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import cloud.talrolor.CloudAppContext;

import log.AldaTorLogUtil;

import util.ReflectionUtils;

public class CloudOkHttpCreator {

    /**
     * The timeouts are final at 30 seconds for connect and 40 seconds each for write and read.
     * Only heyConfig can be set per instance.
     */
    public static class Config2 {
        public final int connectTimeoutSeconds = 30;
        public final int writeTimeoutSeconds = 40;
        public final int readTimeoutSeconds = 40;
        public Object heyConfig;
    }

    public static OkHttpClient create(Config2 config, List<Interceptor> interceptorList) {
        return createWithOptions(config, interceptorList, false, false);
    }

    public static OkHttpClient createWithOptions(Config2 config, List<Interceptor> interceptorList,
                                                 boolean enableSpeedLimit, boolean customConnectionPool) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (null != config) {
            builder.connectTimeout(config.connectTimeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeoutSeconds, TimeUnit.SECONDS);
            try {
                // If that class is absent, the stack trace is printed and the client is still
                // built with the timeouts alone.
                Class clazz = Class.forName("com.heytap.okhttp.extension.HeyConfig");
                ReflectionUtils.invokeMethod(builder, "config",
                        new Class[]{clazz},
                        new Object[]{config.heyConfig});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (null != interceptorList) {
            // Interceptors are added in list order, which is the order OkHttp runs them for each
            // request.
            for (Interceptor interceptor : interceptorList) {
                builder.addInterceptor(interceptor);
            }
        }

        if (enableSpeedLimit) {
            // The search stops at the first declared method with that name and invokes it with
            // true. Any reflection failure is only logged, and the build continues.
            applySpeedLimit(builder);
        }

        // The pool is replaced only for a value from 1 to 5. For example, 3 gives a pool of three
        // idle connections, while 0, 6 or a missing server config keeps OkHttp's default pool.
        if (customConnectionPool && null != CloudAppContext.getServerConfig()
                && CloudAppContext.getServerConfig().maxIoIdleConnections > 0
                && CloudAppContext.getServerConfig().maxIoIdleConnections <= 5) {
            int maxIdleConnections = CloudAppContext.getServerConfig().maxIoIdleConnections;

            // Connection pool with the configured maximum number of idle connections,
            // discarding idle connections after five minutes.
            ConnectionPool pool = new ConnectionPool(maxIdleConnections, 5L, TimeUnit.MINUTES);
            builder.connectionPool(pool);
        }

        return builder.build();
    }

    private static void applySpeedLimit(OkHttpClient.Builder builder) {
        // getDeclaredMethods returns only methods declared on the builder's own runtime class, not
        // inherited ones.
        Method[] methods = builder.getClass().getDeclaredMethods();
        try {
            for (Method method : methods) {
                if ("enableSpeedLimit".equals(method.getName())) {
                    method.invoke(builder, true);
                    break;
                }
            }
        } catch (Exception e) {
            AldaTorLogUtil.logError("CloudOkHttpCreator", "CloudReflectUtil enableSpeedLimit failed, " + e.getMessage());
        }
    }
}
