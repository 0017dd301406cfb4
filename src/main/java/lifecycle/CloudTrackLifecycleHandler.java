/*
 * Reports a start-page tracking event when an activity is created with a referrer from another
 * package. The referrer, package name, class and application context are read on the calling
 * thread, then reportActivityCreated runs through ThreadUtils.execute. An event is sent only when
 * the referrer is non-empty, differs from the activity's own package, and privacy consent has been
 * given.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.shortcut.ShortcutUtils;

import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import track.CloudTrackManagerV3;
import track.CommonTrackEvents;

import utils.CloudLog;

import thread.ThreadUtils;

/**
 * Activity启动时上报埋点
 */
public class CloudTrackLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {

        // The values are captured before the hand-off so the lambda holds the application context,
        // the class and two strings, not the activity itself.
        final String refer = ActivityUtils.getReferrer(activity);
        final String lastRefer = activity.getPackageName();
        final Class<? extends Activity> activityClz = activity.getClass();
        final Context context = activity.getApplication();

        ThreadUtils.execute(() -> reportActivityCreated(context, activityClz, refer, lastRefer));

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    private static void reportActivityCreated(Context context, Class<? extends Activity> activityClz, String refer, String lastRefer) {

        String desktopIcon = ShortcutUtils.isShortcutPinned(context) ? "1" : "0";
        CloudLog.info(
                "CloudTrackLifecycleHandler",
                "onActivityCreated() = " + activityClz + ",refer=" + refer + " ,desktopIcon=" + desktopIcon);
        // Example: a referrer equal to the app's own package sends nothing. A referrer from any
        // other package sends an event with desktopIcon "1" when isShortcutPinned is true and "0"
        // otherwise, provided consent is given.
        if (!TextUtils.isEmpty(refer) && !TextUtils.equals(lastRefer, refer)) {
            if (CloudPrivacyManager.isAgreed(context)) {
                CloudTrackManagerV3.getInstance().upload2(
                        CommonTrackEvents.ocloudStartPageParams(desktopIcon, refer)
                );
            }
        }
    }
}
