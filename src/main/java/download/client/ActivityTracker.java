/*
 * Lifecycle callback singleton that records which activities are currently started, between
 * onActivityStarted and onActivityStopped. Each activity is keyed by the decimal string of its
 * hashCode. It sees only activities whose callbacks arrive after it is registered with the
 * Application. The single instance comes from instanceHolder, whose override builds it with the
 * private constructor.
 */
package download.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.market.external.download.client.core.ipc.aidl.remote.a_2;

import java.util.LinkedList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final a_2<ActivityTracker, Void> instanceHolder = new a_2<ActivityTracker, Void>() {
        @Override
        protected ActivityTracker a(Void arg) {
            return new ActivityTracker();
        }
    };
    /**
     * A plain list with no locking; Android delivers lifecycle callbacks on the main thread.
     */
    private final LinkedList<String> startedActivities = new LinkedList<>();

    public static ActivityTracker getInstance() {
        return instanceHolder.b(null);
    }

    private ActivityTracker() {
    }

    /**
     * True while at least one tracked activity is started and not yet stopped.
     */
    public boolean hasStartedActivities() {
        return !startedActivities.isEmpty();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        String uid = String.valueOf(activity.hashCode());
        // The contains check keeps one entry per key, so a single stop removes it even if start
        // fires twice.
        if (!startedActivities.contains(uid)) {
            startedActivities.add(uid);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        String uid = String.valueOf(activity.hashCode());
        // Removing a key that was never added does nothing.
        startedActivities.remove(uid);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

}
