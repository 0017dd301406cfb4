/*
 * Decides whether a throwable counts as a network failure by checking a fixed sequence of
 * exception types and message patterns. It logs which check matched. A match returns true;
 * anything else is logged with its message and returns false.
 */
package app.cloudsync;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import utils.CloudLog;

import okhttp3.internal.http2.StreamResetException;

public class NetworkExceptionUtils {
    public static boolean isNetworkException(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            CloudLog.error("CloudIO.CloudNetworkException", "--------->SocketTimeoutException");
            return true;
        } else if (throwable instanceof UnknownHostException) {
            CloudLog.error("CloudIO.CloudNetworkException", "--------->UnknownHostException");
            return true;
        } else {
            String message = throwable.getMessage();
            // The message check runs before the later type checks, so a ConnectException whose
            // message matches is logged as Broken pipe. "Broken pipe" must start the message,
            // while the other two phrases may appear anywhere, so "Connection reset by peer"
            // matches.
            if (message != null && (message.indexOf("Broken pipe") == 0 || message.contains("Connection reset") || message.contains("unexpected end of stream on Connection"))) {
                CloudLog.error("CloudIO.CloudNetworkException", "--------->Broken pipe");
                return true;
            } else if (throwable instanceof ConnectException) {
                CloudLog.error("CloudIO.CloudNetworkException", "--------->ConnectException");
                return true;
            } else if (throwable instanceof SSLException) {
                CloudLog.error("CloudIO.CloudNetworkException", "--------->SSLException");
                return true;
            } else if (throwable instanceof StreamResetException) {
                CloudLog.error("CloudIO.CloudNetworkException", "--------->StreamResetException");
                return true;
            } else if (throwable instanceof SocketException) {
                CloudLog.error("CloudIO.CloudNetworkException", "--------->SocketException");
                return true;
            } else {
                CloudLog.error("CloudIO.CloudNetworkException", "send exception msg: " + throwable.getMessage());
                return false;
            }

        }
    }

    /**
     * Gives the same result as isNetworkException for any Exception.
     */
    public static boolean isNetworkError(Exception e) {
        return isNetworkException(e);
    }
}
