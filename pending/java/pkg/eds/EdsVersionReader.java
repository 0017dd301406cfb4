/*
 * Reads an integer version code that the package chosen by PackageInfoUtils publishes as
 * application meta-data. It returns -1 whenever no package is chosen, the entry is missing or the
 * value is not an Integer.
 */
package pkg.eds;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class EdsVersionReader {

    /**
     * Looks up one meta-data key in another installed package's manifest. It returns null on a
     * null context, empty arguments, an unknown package or a missing key.
     */
    private static Object getMetaData(Context context, String metaDataName, String base64PkgName) {
        if (context == null || TextUtils.isEmpty(metaDataName) || TextUtils.isEmpty(base64PkgName)) {
            return null;
        }
        String pkgName = base64PkgName;
        Bundle bundle = null;
        Object result = null;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                bundle = applicationInfo.metaData;
            }
            if (bundle != null) {
                result = bundle.get(metaDataName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (result == null) {
            return null;
        }
        return result;
    }

    public static int getEdsVersionCode(Context context) {
        try {
            String edsPackageName = PackageInfoUtils.getEdsPackageName(context);
            Object obj = getMetaData(context, "eds_version_code", edsPackageName);
            // Meta-data values come back untyped, so only an Integer entry is accepted; a string
            // or float stored under the same key yields -1.
            if (obj instanceof Integer) {
                return ((Integer) obj).intValue();
            }
        } catch (Throwable ignore) {

        }
        return -1;
    }
}
