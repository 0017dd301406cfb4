package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UriPermissionUtils {

    /**
     * Returns silently on a null context, a null uri or an empty package. The grant covers only
     * this exact URI and is not persistable by the receiver.
     */
    public static void grantUriPermission(Context context, String packageName, Uri uri) {
        if (context == null || uri == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        context.grantUriPermission(packageName, uri, flag);
    }
}
