package com.heytap.cloudkit.libcommon.config;

import android.net.Uri;

import app.context.GlobalContext;
import app.environment.RegionHelper;

/**
 * Server environment the cloud kit talks to; only RELEASE is the production service.
 */
public enum CloudEnv {
    RELEASE, PRE, TEST1, DEV;

    /** Host (name[:port]) of the servers for devices in China. */
    public String getCnHost() {
        return appHost();
    }

    /** Host (name[:port]) of the servers for devices outside China. */
    public String getOverseasHost() {
        return appHost();
    }

    /** The app's own host setting for the environment it runs in (the kit follows the same environment). */
    private static String appHost() {
        String url = RegionHelper.getRegion(GlobalContext.getContext());
        Uri uri = Uri.parse(url);
        return uri.getAuthority() != null ? uri.getAuthority() : url;
    }
}
