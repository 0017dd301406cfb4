/*
 * Finds the sync module that handles the private-safe switch and opens its enable screen for a
 * result. checkPrivacyPermission lists services answering the SYNC_MODULE action within the
 * package from AppConstants.getEnvironment(). It picks the first one whose module meta-data is
 * privatesafe and hands its package to jumpToModule; with no match, nothing happens. jumpToModule
 * attaches a PrivateSafeCheckFragment with no UI and starts the activity through it, so the result
 * returns to that fragment.
 */
package privacy.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import app.config3.AppConstants;
import utils.CloudLog;
import com.heytap.cloud.switchsetting.fragment.PrivateSafeCheckFragment;

import java.util.List;

public class PrivacyPermissionUtils {

    public static void checkPrivacyPermission(Context context) {
        // The context is later cast to Activity to host the fragment, so anything else is rejected
        // up front.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity");
        }

        CloudLog.debug("PrivateSafeCheckUtils", "start checkOpenPrivacyPermission..");

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("com.heytap.cloud.action.SYNC_MODULE");
        intent.setPackage(AppConstants.getEnvironment());
        // GET_META_DATA is needed for serviceInfo.metaData to be filled in; without it every entry
        // would be skipped.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo == null) {
                continue;
            }

            Bundle metaData = serviceInfo.metaData;
            if (metaData == null) {
                continue;
            }
            String packageName = serviceInfo.packageName;

            String value = metaData.getString("module");
            if (TextUtils.equals(value, "privatesafe")) {
                jumpToModule((Activity) context, packageName);
                // Only the first matching service is used.
                break;
            }

        }
    }

    private static void jumpToModule(Activity activity, String packageName) {

        CloudLog.debug("PrivateSafeCheckUtils",
                "jumpToModuleForResult " + activity.getClass());
        Intent i = new Intent("heytap.cloud.action.ENABLE_SYNC_SWITCH");
        i.setPackage(packageName);
        // Tells the target module which package made the request.
        i.putExtra("package_name_key", activity.getPackageName());
        PrivateSafeCheckFragment checkFragment = new PrivateSafeCheckFragment();
        // commitNow attaches the fragment synchronously, which must happen before
        // startActivityForResult is called on it. The result comes back to the fragment with
        // request code 1010.
        activity.getFragmentManager().beginTransaction()
                .add(checkFragment, "TAG")
                .commitNow();
        checkFragment.startActivityForResult(i, 1010);
    }
}
