package com.heytap.cloud.commonbase.utils;

import okhttp3.ResponseBody;

/**
 * Releases a response body once the caller has read what it needs; a null body is left alone.
 */
public final class ResponseBodyUtil {

    private ResponseBodyUtil() {
    }

    public static void close(ResponseBody body) {
        if (body != null) {
            body.close();
        }
    }
}
