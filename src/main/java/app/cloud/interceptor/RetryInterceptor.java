/*
 * Retries a request after exceptions, following a retry annotation on the service method or,
 * failing that, on its class. Without either annotation the request is sent once with no handling.
 * Responses are never retried, even unsuccessful ones. Only a thrown exception that the
 * annotation's retry types and the network-error check allow leads to further attempts, each after
 * the configured interval, up to the configured count.
 */
package app.cloud.interceptor;

import com.heytap.cloud.netrequest.annotation.CloudAppRetry;

import app.cloudsync.AnnotationUtils;
import app.cloudsync.NetworkExceptionUtils;
import utils.CloudLog;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    /**
     * A method annotation wins over a class one; the result is null when neither is present.
     */
    private CloudAppRetry getRetryAnnotation(Request request) {
        CloudAppRetry retryFlag;
        CloudAppRetry classRetryAnnotation = AnnotationUtils.getClassAnnotation(request, CloudAppRetry.class);
        CloudAppRetry methodRetryAnnotation = AnnotationUtils.getMethodAnnotation(request, CloudAppRetry.class);

        if (methodRetryAnnotation != null) {
            retryFlag = methodRetryAnnotation;
        } else {
            retryFlag = classRetryAnnotation;
        }
        return retryFlag;
    }

    /**
     * Only the type "1" counts: the first one found decides, by whether the exception is a network
     * error, and a list without it never retries.
     */
    private boolean shouldRetry(CloudAppRetry retryFlag, Exception e) {
        String[] netRetryTypes = retryFlag.retryTypes();
        boolean shouldRetry = false;
        for (String netRetryType : netRetryTypes) {
            if (netRetryType.equals("1")) {
                shouldRetry = NetworkExceptionUtils.isNetworkError(e);
                break;
            }
        }
        return shouldRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        CloudAppRetry retryFlag = getRetryAnnotation(request);
        if (retryFlag == null) {
            return chain.proceed(request);
        }

        boolean retry;
        Exception lastException = null;
        try {
            response = chain.proceed(request);
            if (response.isSuccessful()) {
                return response;
            }
            retry = false;
        } catch (Exception e) {
            retry = shouldRetry(retryFlag, e);
            if (!retry) {
                // Precise rethrow: the catch-all can rethrow without wrapping because proceed only
                // declares IOException, so unchecked exceptions pass through as they are.
                throw e;
            }
        }

        if (!retry) {
            return response;
        }

        // The loop stops at the first attempt that returns any response, or once maxRetryCount
        // attempts have run; with a count of 2, at most three requests are sent in all.
        for (int tryCount = 1; retry && tryCount <= retryFlag.maxRetryCount(); tryCount++) {
            try {
                String retryInfo = "mRetryInterval:" + retryFlag.retryInterval() + " retryNum:" + tryCount;

                CloudLog.info("CloudAppHttpRetryInterceptor", "intercept wait for try " + retryInfo);
                Thread.sleep(retryFlag.retryInterval());
                CloudLog.info("CloudAppHttpRetryInterceptor", "intercept try " + retryInfo);

                response = chain.proceed(request);
                retry = false;
            } catch (InterruptedException interruptedException) {
                CloudLog.error("CloudAppHttpRetryInterceptor", "intercept retry interruptedException retryNum:" + tryCount + " " + interruptedException.getMessage());
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and reports the interruption as an IOException, the
                // only checked type intercept may throw.
                throw new InterruptedIOException("retry interrupted");
            } catch (Exception e) {
                lastException = e;
                CloudLog.error("CloudAppHttpRetryInterceptor", "intercept retry exception retryNum:" + tryCount + " " + e.getMessage());
                retry = shouldRetry(retryFlag, e);
                if (!retry) {
                    throw e;
                }
            }
        }

        if (lastException instanceof IOException) {
            throw (IOException) lastException;
        } else {
            return response;
        }

    }
}
