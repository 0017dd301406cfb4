/*
 * Maps a thrown exception to one of CloudProxyRspError's codes, separating network failures from
 * other errors. A disconnected monitor takes priority over the exception type. Otherwise IO errors
 * and IllegalStateExceptions that mention "closed" count as network errors, while cancellations
 * and everything else count as general exceptions.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;

import java.io.IOException;
import java.net.UnknownHostException;

import log.AldaTorLogUtil;

import util.NetworkMonitor;

@Keep
public class CloudNetworkException {

    private static final String TAG = "CloudNetworkException";

    public static int doException(Throwable t) {
        if (NetworkMonitor.getInstance().isDisconnected()) {
            AldaTorLogUtil.logError(TAG, "network is disConnected");
            return CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
        }
        // UnknownHostException clears the stored function scope as a side effect. Because it is an
        // IOException, it then falls through to the IO branch below and returns the network error
        // code.
        if (t instanceof UnknownHostException) {
            AldaTorLogUtil.logError(TAG, "--------->UnknownHostException:" + t.getMessage());
            CloudAcrossProcSpMgr.getInstance().setFunctionScope(null);
        }

        if (t instanceof IOException) {
            AldaTorLogUtil.logError(TAG, "--------->IOException:" + t.getMessage());
            // The message check is case-sensitive: "Canceled" matches, but "canceled" does not.
            if (isCancel(t)) {
                return CloudHttpProxy.CloudProxyRspError.EXCEPTION.getError();
            }
            return CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
        } else {
            AldaTorLogUtil.logError(TAG, "send exception msg: " + t);
            if (t instanceof IllegalStateException) {
                if (t.getMessage() != null && t.getMessage().contains("closed")) {
                    return CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
                }
            }
        }
        return CloudHttpProxy.CloudProxyRspError.EXCEPTION.getError();
    }

    private static boolean isCancel(Throwable t) {
        if (t.getMessage() != null) {
            return t.getMessage().contains("Canceled");
        }
        return false;
    }

    /**
     * This check has the same side effects as doException, including logging and clearing the
     * function scope on an unknown host.
     */
    public static boolean isNetworkException(Exception e) {
        return doException(e) == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
    }
}
