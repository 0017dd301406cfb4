/*
 * Shows the secure-password verification dialog unless the password is temporarily locked. execute
 * switches to the main thread and asks isPasswordLocked. When locked, it shows a lock notice and
 * reports onVerifyReset to the listener; otherwise it calls showVerifyDialog. showVerifyDialog
 * adds a SecureDialogFragment, kept in a field and reused across calls, to the activity's support
 * fragment manager, and registers the listener with PasswordManager only when the fragment was
 * actually added. The lock end time is read from PasswordPreferences and cleared there once it has
 * passed.
 */
package secure.password2;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.TaskCallback;
import utils.CloudLog;
import thread.ThreadUtils;
import com.cloud.module.codebook.CodeBookSecureVerifyBridge;
import com.heytap.cloud.secure.securepassword.SecureOperationCallback;
import com.heytap.cloud.secure.securepassword.widget.SecureDialogFragment;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import secure.password.PasswordManager;
import secure.password.PasswordPreferences;
import secure.password.VerifyListener;

import java.util.List;

public class PasswordVerifier implements TaskCallback {

    private static String TAG = "PasswordVerify";
    /**
     * Created on the first showVerifyDialog call and reused afterwards; the isAdded check stops a
     * second add while it is attached.
     */
    private SecureDialogFragment dialogFragment;

    /**
     * The stored value is the time the lock ends, with 0 meaning no lock. An expired lock is reset
     * to 0 and treated as unlocked. An active lock shows a non-cancelable notice and returns true
     * even when the activity is no longer alive to show it.
     */
    private boolean isPasswordLocked(Context context) {
        long passwordLock = PasswordPreferences.getPasswordLock(context);
        if (passwordLock != 0) {
            long v = passwordLock - System.currentTimeMillis();
            CloudLog.info(TAG, "passwordLock:" + passwordLock);
            CloudLog.info(TAG, "diff:" + v);
            if (v <= 0) {
                CloudLog.info(TAG, "reset lock time = 0");
                PasswordPreferences.setPasswordLock(context, 0);
                return false;
            } else {
                // remaining lock time as hours, minutes and seconds
                String lockTip = context.getString(2131822542, v % 86400000L / (1000 * 60 * 60), v % (1000 * 60 * 60) / (1000 * 60), v % (1000 * 60) / 1000);
                Dialog dialog = CloudCommonDialogHelper.createDialogBuilder(context)
                        .setCancelable(false)
                        .setTitle(lockTip)
                        .setNeutralButton(context.getString(2131820544), null)
                        .create();
                if (isActivityAlive(context) && !dialog.isShowing()) {
                    dialog.show();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on an Activity, and the adding branches need a FragmentActivity. The listener is
     * registered only together with a successful add, so a skipped dialog registers nothing.
     */
    private void showVerifyDialog(Context context, String model, VerifyListener callback, int scene) {
        if (dialogFragment == null) {
            dialogFragment = SecureDialogFragment.newInstance(model, scene);
        }

        if (context instanceof Activity && !dialogFragment.isAdded()) {
            // For SecureOperationCallback activities, the context is cast to FragmentActivity
            // without a check, so such activities must extend it.
            if (context instanceof SecureOperationCallback) {
                Fragment fragment = ((Activity) context).getFragmentManager().findFragmentByTag("SecureDialogFragment");
                // A fragment already tagged SecureDialogFragment in either the framework or the
                // support fragment manager makes this call back out.
                if (fragment != null || ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("SecureDialogFragment") != null) {
                    CloudLog.info(TAG, " findFragmentByTag != null");
                    return;
                }
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                List<androidx.fragment.app.Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();
                // More than one support fragment already present also blocks the dialog.
                if (fragments.size() > 1) {
                    CloudLog.info(TAG, " getFragments.size > 1");
                    return;
                }
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state.
                fragmentActivity.getSupportFragmentManager().beginTransaction().add(dialogFragment, "SecureDialogFragment").commitAllowingStateLoss();
                PasswordManager.getInstance().addVerifyListener(callback);
            } else if (SecureDialogFragment.canShowSecretDialog(dialogFragment)) {
                if (context instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                    fragmentActivity.getSupportFragmentManager().beginTransaction()
                            .add(dialogFragment, "SecureDialogFragment").commitAllowingStateLoss();
                    PasswordManager.getInstance().addVerifyListener(callback);
                    // Scenes 3 and 5 also tell CodeBookSecureVerifyBridge that the dialog is
                    // shown.
                    if (scene == 3 || scene == 5) {
                        CodeBookSecureVerifyBridge codeBookSecureVerifyBridge = new CodeBookSecureVerifyBridge();
                        codeBookSecureVerifyBridge.onVerifyDialogShown();
                    }
                }
            }
        }
    }

    @Override
    public void execute(Context context, String model, VerifyListener callback, int scene) {
        // All dialog work runs on the main thread, so execute may be called from any thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isPasswordLocked(context)) {
                    showVerifyDialog(context, model, callback, scene);
                } else if (callback != null) {
                    callback.onVerifyReset();
                }
            }
        });
    }

    /**
     * Non-Activity contexts count as not alive; protected so subclasses can change the test.
     */
    protected boolean isActivityAlive(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }
}
