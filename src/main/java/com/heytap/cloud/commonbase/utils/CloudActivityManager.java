/*
 * Tracks the app's activities in a process-wide static stack and counts lifecycle callbacks to
 * judge whether the app is visible, in the foreground or in the background. An instance must be
 * registered for activity lifecycle callbacks before the static queries see any data. Created
 * activities are pushed, destroyed ones removed, and each resumed activity becomes the weakly held
 * top activity. The four counters only grow, and every state query compares paired counts.
 * finishActivity both calls Activity.finish and drops the activity from the stack, so later
 * queries stop returning it.
 */
package com.heytap.cloud.commonbase.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import utils.CloudLog;

/**
 * Keeps the stack of created activities and counts lifecycle events
 * to tell whether the app is in the foreground.
 */
public class CloudActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds activities in creation order, so the last element is the most recently created one,
     * not necessarily the one currently resumed.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    /**
     * Held weakly so that remembering the last resumed activity does not keep it alive; get may
     * return null once it is collected.
     */
    private static WeakReference<Activity> topActivityRef = null;
    /**
     * The counters start at zero and are never reset; only their differences matter. For example,
     * started 3 and stopped 2 means one activity is between onStart and onStop.
     */
    private static int pausedCount = 0;
    private static int resumedCount = 0;
    private static int startedCount = 0;
    private static int stoppedCount = 0;

    /**
     *
     * @return isActivityStackEmpty
     */
    public static synchronized boolean isActivityStackEmpty() {
        return activityStack == null || activityStack.empty();
    }

    /**
     *
     * @param cls cls
     */
    public static void finishActivitiesOf(Class<?> cls) {
        // Walks from the top down because finishActivity removes entries, and going backwards
        // keeps the lower indices still to visit valid. Subclasses of cls match as well.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (cls.isAssignableFrom(activity.getClass())) {
                finishActivity(activity);
            }
        }
    }

    /**
     *
     * @return LastActivity
     */
    public static synchronized Activity getLastActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.lastElement();
        }
        return null;
    }

    /**
     *
     * @return ForegroundActivity
     */
    public static synchronized Activity getForegroundActivity() {
        // Returns null whenever the counts say the app is in the background, even if a top
        // activity reference is still held.
        if (activityStack == null || activityStack.isEmpty() || isAppInBackground()) {
            return null;
        } else if (topActivityRef != null) {
            return topActivityRef.get();
        }
        return null;
    }

    /**
     *
     * @return getActivityNames
     */
    public static synchronized List<String> getActivityNames() {
        List<String> list = new ArrayList<>();
        for (Activity activity : activityStack) {
            if (activity != null) {
                list.add(activity.getClass().getSimpleName());
            }
        }
        return list;
    }

    /**
     *
     * @param activity activity
     */
    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     *
     * @param activity activity
     */
    public static synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public static synchronized void finishAllActivities() {
        // The size is read once and entries are not removed one by one; the whole stack is cleared
        // only after every activity has been asked to finish.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     *
     * @return getActivityStack
     */
    public static Stack<Activity> getActivityStack() {
        // Returns the live stack itself, so any change a caller makes alters the manager's state.
        return activityStack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setStartedCount(startedCount + 1);
        if (CloudLog.printLogEnabled) {
            CloudLog.info("CloudActivityManager", "onActivityStarted() sStarted = " + startedCount + ", cur activity = " + activity.getClass());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setResumedCount(resumedCount + 1);
        // Each resume replaces the previous top, so the top is the latest activity to resume, not
        // the latest created.
        setTopActivity(activity);

        if (CloudLog.printLogEnabled) {
            CloudLog.info("CloudActivityManager", "onActivityResumed() sResumed = " + resumedCount + ", cur activity = " + activity.getLocalClassName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        setPausedCount(pausedCount + 1);
        if (CloudLog.printLogEnabled) {
            CloudLog.info("CloudActivityManager", "onActivityPaused () sPaused = " + pausedCount + ", cur activity = " + activity.getClass());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        setStoppedCount(stoppedCount + 1);
        if (CloudLog.printLogEnabled) {
            CloudLog.info("CloudActivityManager", "onActivityStopped () sStopped = " + stoppedCount + ", cur activity = " + activity.getClass());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (CloudLog.printLogEnabled) {
            CloudLog.info("CloudActivityManager", "onActivityDestroyed (), cur activity = " + activity.getClass());
        }
        // Removal happens only on destroy, so a stopped activity still appears in the stack and in
        // getActivityNames.
        removeActivity(activity);
    }

    /**
     *
     * @param activity activity
     */
    private static void setTopActivity(Activity activity) {
        topActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     *
     * @return isAppInBackground
     */
    public static boolean isAppInBackground() {
        if(CloudLog.printLogEnabled){
            CloudLog.info("CloudActivityManager", "app is Inbackground: " + ((startedCount == stoppedCount && resumedCount == pausedCount)));
        }
        // Background means every start has been matched by a stop and every resume by a pause.
        // Before the first activity starts, all counts are zero, so the app reads as background.
        return startedCount == stoppedCount && resumedCount == pausedCount;
    }

    /**
     *
     * @return isAppForeground
     */
    public static boolean isAppForeground() {

        if (CloudLog.printLogEnabled) {
            CloudLog.info("CloudActivityManager", "application is foreground: " + (resumedCount > pausedCount));
        }
        // Foreground means at least one resume has no matching pause yet, for example resumed 4
        // and paused 3.
        return resumedCount > pausedCount;
    }

    /**
     * is visible.
     *
     * @return isVisible
     */
    public static boolean isAppVisible() {

        if (CloudLog.printLogEnabled) {
            CloudLog.info("CloudActivityManager", "application is visible: " + (startedCount > stoppedCount));
        }
        // Visible is looser than foreground: a started but paused activity still counts here.
        return startedCount > stoppedCount;
    }

    private static void setPausedCount(int pausedCount) {
        CloudActivityManager.pausedCount = pausedCount;
    }

    private static void setResumedCount(int resumedCount) {
        CloudActivityManager.resumedCount = resumedCount;
    }

    private static void setStartedCount(int startedCount) {
        CloudActivityManager.startedCount = startedCount;
    }

    private static void setStoppedCount(int stoppedCount) {
        CloudActivityManager.stoppedCount = stoppedCount;
    }
}
