/*
 * Builds request URLs for production. Cloud and album hosts come from DNS through checkHost(),
 * while the OCR operation uses a fixed production host, and unknown codes throw
 * UnsupportedOperationException.
 */
package com.cloud.base.commonsdk.protocol.urlmanager;

import logging.Logger;

import android.text.TextUtils;

public class ReleaseURLFactory extends BaseURLFactory {
    private static final String TAG = "ReleaseURLFactory";

    private static final String HOST_REAL_TIME_OCR = "ht" + "tps://aiscan.svc" + ".prod.ex" + "ample";

    public ReleaseURLFactory() {
    }

    @Override
    public String get(int op) {
        Logger.info(TAG, "operation is " + op);
        checkHost();
        if (TextUtils.isEmpty(HOST_CLOUD) || TextUtils.isEmpty(HOST_ALBUM)) {
            return "";
        }
        String urlStr;
        if ((urlStr = getUniversalInterface(op)) != null && !TextUtils.isEmpty(urlStr)) {
            return urlStr;
        }
        switch (op) {
            case 38:
                // Still requires the DNS cloud and album hosts checked above, even though this URL
                // uses neither of them.
                return buildUrl(HOST_REAL_TIME_OCR, GET_REAL_TIME_OCR);
            default:
                Logger.error(TAG, "get# operation = " + op);
                throw new UnsupportedOperationException("get# no this operation.");
        }
    }
}
