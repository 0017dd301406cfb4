package com.heytap.cloud.commonbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import utils.CloudLog;

/**
 * The "navigate up" hand-over between screens: a caller puts its package ("navigate_parent_package") and its
 * title's resource id ("navigate_title_id") in the intent, and the opened screen names its up button after it.
 */
public final class ActivityNavUtil {
    private static final String TAG = "ActivityNavUtil";
    private static final String KEY_PARENT_PACKAGE = "navigate_parent_package";
    private static final String KEY_TITLE_ID = "navigate_title_id";

    private ActivityNavUtil() {
    }

    /** The title resource id of the activity (its own label, else the application's); 0 when it has none. */
    public static int getTitleId(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.labelRes != 0 ? info.labelRes : info.applicationInfo.labelRes;
        } catch (PackageManager.NameNotFoundException e) {
            CloudLog.warn(TAG, "getTitleId " + e);
            return 0;
        }
    }

    /** Names the up button after the caller's title when the intent carries one. */
    public static void handleIntent(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        int titleId = intent.getIntExtra(KEY_TITLE_ID, 0);
        if (titleId == 0) {
            return;
        }
        String parentPackage = intent.getStringExtra(KEY_PARENT_PACKAGE);
        CharSequence title = null;
        try {
            Context parent = TextUtils.isEmpty(parentPackage) ? activity
                    : activity.createPackageContext(parentPackage, 0);
            title = parent.getText(titleId);
        } catch (Exception e) {
            CloudLog.warn(TAG, "handleIntent " + e);
        }
        if (title != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeActionContentDescription(title);
            }
        }
    }

    public static void navigate(Activity activity, Intent intent) {
        handleIntent(activity, intent);
    }
}
