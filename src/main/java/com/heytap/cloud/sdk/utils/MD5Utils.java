package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.Md5Utils;

import java.nio.charset.Charset;

/**
 * MD5 hex digests for the sync SDK: of a content uri's bytes, or of a string in a given charset.
 */
public final class MD5Utils {
    private MD5Utils() {
    }

    /**
     * Null when the uri is null or cannot be read.
     */
    public static String getMD5(Context context, Uri uri) {
        return Md5Utils.md5OfUri(uri);
    }

    /**
     * Null for null or empty text.
     */
    public static String getMD5(String text, String charsetName) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return Md5Utils.md5OfBytes(text.getBytes(Charset.forName(charsetName)));
    }
}
