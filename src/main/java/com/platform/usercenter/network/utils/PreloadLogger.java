/*
 * Provides one shared logger tagged "H5Preload" through get(). The holder class delays creating it
 * until get() is first called.
 */
package com.platform.usercenter.network.utils;

import com.heytap.basic.utils.log.TagLogger;

public final class PreloadLogger extends TagLogger {
    private static final String TAG = "H5Preload";

    private static final class Holder {
        private static final PreloadLogger LOGGER = new PreloadLogger();
    }

    public static PreloadLogger get() {
        return Holder.LOGGER;
    }

    private PreloadLogger() {
        super(TAG);
    }
}
