package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UriPermissionUtils {

    /**
     * Returns silently on a null context, a null uri or an empty package. The prefix flag extends
     * the grant to every URI under this path, and the persistable flag lets the receiver keep it.
     */
    public static void grantUriPermission(Context context, String packageName, Uri uri) {
        if (context == null || uri == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
        context.grantUriPermission(packageName, uri, flag);
    }
}
