package com.cloud.module.util;

import app.config3.AppConstants;

/** The app a cloud module's pages live with, by module name: the shared albums ("atlas") are the Gallery's. */
public final class CloudInitParamConfigMgr {
    private CloudInitParamConfigMgr() {
    }

    public static String getConfigValue(String module) {
        return "atlas".equals(module) ? AppConstants.ALBUM_PACKAGE : null;
    }
}
