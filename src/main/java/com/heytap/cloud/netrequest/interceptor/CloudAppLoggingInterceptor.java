/*
 * Wraps CloudLoggingInterceptor so callers set logging up with the app's own Level and Logger
 * types. Each intercepted request goes straight through the wrapped interceptor.
 */
package com.heytap.cloud.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The app's HTTP logger: the cloud kit's logging interceptor under the app's level names.
 */
public class CloudAppLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    public interface Logger {
        void log(String message);
    }

    private final CloudLoggingInterceptor delegate;

    public CloudAppLoggingInterceptor(Logger logger) {
        // The method reference turns the app Logger into the kit's logger type, so every kit log
        // line reaches Logger.log.
        delegate = new CloudLoggingInterceptor(logger::log);
    }

    public void setLevel(Level level) {
        // Maps levels by constant name, so each app Level needs a kit level of the same name, or
        // valueOf throws IllegalArgumentException.
        delegate.setLevel(CloudLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
