/*
 * Switches keep-alive on or off for a package. It puts a Bundle with pkgName and keepAlive under
 * the "hans_airview_keep_alive" key through OplusCommonConfig. Each public method reports whether
 * that call returned true.
 */
package com.heytap.cloud.pure.util;

import android.os.Bundle;

import utils.CloudLog;
import com.oplus.util.OplusCommonConfig;

public class OtherAppKeepAliveUtils {

    /**
     * Catches both Error and Exception, so a missing or failing OplusCommonConfig on the device
     * returns false instead of propagating.
     */
    private static boolean setKeepAliveConfig(String pkgName, Boolean keepAlive) {
        Bundle data = new Bundle();
        data.putString("pkgName", pkgName);
        data.putBoolean("keepAlive", keepAlive);
        try {
            // The boolean returned by putConfigInfo is logged and passed back unchanged; the
            // argument 1 is passed as is.
            boolean success = OplusCommonConfig.getInstance().putConfigInfo("hans_airview_keep_alive", data, 1);
            CloudLog.warn("OtherAppKeepLiveUtils",
                    "exemptFromFreeze " + pkgName + ", keep alive " + keepAlive + ",success=" + success);
            return success;
        } catch (Error err) {
            CloudLog.warn("OtherAppKeepLiveUtils",
                    "exemptFromFreeze " + pkgName + ", keep alive " + keepAlive + "error " + err.getMessage());
        } catch (Exception e) {
            CloudLog.warn("OtherAppKeepLiveUtils",
                    "exemptFromFreeze " + pkgName + ", keep alive " + keepAlive + "exception " + e.getMessage());
        }
        return false;
    }

    public static boolean disableKeepAlive(String pkgName) {
        return setKeepAliveConfig(pkgName, false);
    }

    public static boolean enableKeepAlive(String pkgName) {
        return setKeepAliveConfig(pkgName, true);
    }
}
