/*
 * Builds request URLs for a development server environment. It presets no hosts, so every host
 * comes from the DNS lookup in checkHost(). get() returns an empty string while the cloud or album
 * host is missing, serves the shared operations first, then OCR, and throws for any other code.
 */
package com.cloud.base.commonsdk.protocol.urlmanager;

import logging.Logger;

import android.text.TextUtils;

public class DevURLFactory extends BaseURLFactory {
    private static final String DIRECTORY_CONFIG_HOST =
            "ht" + "tp://album_config.svc-dev.corp.ex" + "ample:8002";
    private static final String HOST_PAY =
            "ht" + "tp://pay.album.svc-dev.corp.ex" + "ample:8002";
    private static final String HOST_NEW_SPACE =
            "ht" + "tp://album.svc-dev.corp.ex" + "ample:8002";
    private static final String HOST_SHARE_SPACE =
            "ht" + "tp://album.svc-zx.svc-dev.corp.ex" + "ample";
    private static final String TAG = "DevURLFactory";

    public DevURLFactory() {
    }

    @Override
    public String get(int op) {
        Logger.info(TAG, "operation is " + op);
        checkHost();
        if (TextUtils.isEmpty(HOST_CLOUD) || TextUtils.isEmpty(HOST_ALBUM)) {
            return "";
        }
        String urlStr;
        // Ops 93 and 271 are answered here and never reach the switch. A null from an empty host
        // falls through to it.
        if ((urlStr = getUniversalInterface(op)) != null && !TextUtils.isEmpty(urlStr)) {
            return urlStr;
        }
        switch (op) {
            case 38:
                // Yields null when DNS gave no OCR host.
                return buildUrl(HOST_SCENE_OCR, GET_REAL_TIME_OCR);

            default:
                Logger.error(TAG, "get# operation" + op);
                throw new UnsupportedOperationException("get# no this operation.");
        }
    }
}
