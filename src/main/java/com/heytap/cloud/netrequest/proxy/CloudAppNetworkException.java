/*
 * Sorts a thrown error into a network failure or a general failure, and logs which kind matched.
 * doException returns -100003 for timeouts, unknown hosts, connection, TLS, stream-reset and
 * socket errors. It also returns -100003 when the message signals a dropped connection, and
 * -100002 for everything else. isNetworkException is a boolean view of that same code.
 */
package com.heytap.cloud.netrequest.proxy;

import androidx.annotation.Keep;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.StreamResetException;

import utils.CloudLog;

@Keep
public class CloudAppNetworkException {
    private static final String TAG = "CloudNetworkException";

    /**
     * True only when doException maps the error to -100003, so calling it also writes the log
     * line.
     */
    public static boolean isNetworkException(Exception result) {
        return doException(result) == -100003;
    }

    public static int doException(Throwable result) {

        if (result instanceof SocketTimeoutException) {
            CloudLog.error(TAG, "--------->SocketTimeoutException");
            return -100003;
        } else if (result instanceof UnknownHostException) {
            CloudLog.error(TAG, "--------->UnknownHostException");
            return -100003;
        } else {
            // The message checks run before the later type checks. A SocketException whose message
            // contains "Connection reset" therefore returns -100003 here and logs "Broken pipe",
            // not "SocketException".
            String msg = result.getMessage();
            // "Broken pipe" must start the message, while the other two phrases may appear
            // anywhere in it.
            if (msg != null && (msg.indexOf("Broken pipe") == 0
                    || msg.contains("Connection reset")
                    || msg.contains("unexpected end of stream on Connection"))) {
                CloudLog.error(TAG, "--------->Broken pipe");
                return -100003;
            }
        }
        if (result instanceof ConnectException) {
            CloudLog.error(TAG, "--------->ConnectException");
            return -100003;
        } else if (result instanceof SSLException) {
            CloudLog.error(TAG, "--------->SSLException");
            return -100003;
        } else if (result instanceof StreamResetException) {
            CloudLog.error(TAG, "--------->StreamResetException");
            return -100003;
        } else if (result instanceof SocketException) {
            CloudLog.error(TAG, "--------->SocketException");
            return -100003;
        } else {
            CloudLog.error(TAG, "send exception msg: " + result.getMessage());
            return -100002;
        }
    }

}
