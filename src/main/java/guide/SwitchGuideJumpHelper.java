/*
 * Opens the cloud settings home page through the router's HomePageProvider, passing the calling
 * app as "enter_from". Any exception during lookup or launch is logged and swallowed, so callers
 * never see a failure.
 */
package guide;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloud.router.service.HomePageProvider;

import cloud.fendarel.CloudRouter;
import utils.CloudLog;

public class SwitchGuideJumpHelper {
    private static final String TAG = "SwitchGuideJumpHelper";

    public static void jumpToCloudSettings(@NonNull Context context, @Nullable String enterFromApp) {
        CloudLog.debug(TAG, "jumpToCloudSettingsActivity2 enterFromApp = " + enterFromApp);
        try {
            Bundle bundle = new Bundle();
            // A null caller name is stored as an empty string, so the bundle always has an
            // "enter_from" entry.
            bundle.putString("enter_from", enterFromApp == null ? "" : enterFromApp);
            CloudRouter.getInstance().getService(HomePageProvider.class).startHomePage(context, bundle);
        } catch (Exception e) {
            CloudLog.error(TAG, "jumpToCloudSettingsActivity2 fail! e= " + e.getMessage());
        }
    }
}
