package ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import utils.CloudLog;

/**
 * Starts activities without letting a missing or refused target crash the caller.
 */
public final class IntentUtil {
    private IntentUtil() {
    }

    /** Starts the intent for a result; returns false (and logs) when no activity takes it. */
    public static boolean startActivityForResultSafe(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            CloudLog.e("IntentUtil", "startActivityForResultSafe failed: " + e);
            return false;
        }
    }
}
