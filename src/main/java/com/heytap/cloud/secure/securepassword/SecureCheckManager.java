/*
 * Runs the secure-password check with PasswordVerifier as the verifying flow and
 * SecureSecretLauncher as the creating flow. It reduces the session listener's callbacks to one
 * three-flag result. The session passed down is null and the entry type is fixed at 1.
 */
package com.heytap.cloud.secure.securepassword;

import android.content.Context;

import utils.CloudLog;
import secure.password.SessionListener;
import secure.password2.PasswordVerifier;
import secure.password2.SecureSecretLauncher;
import app.callbacks.ContextTask;
import app.callbacks.TaskCallback;

public class SecureCheckManager extends BaseSecureManager {

    @Override
    protected ContextTask newCreator(int enterType) {
        return new SecureSecretLauncher(enterType);
    }

    @Override
    protected TaskCallback newVerifier() {
        return new PasswordVerifier();
    }

    /**
     * @param context              上下文
     */
    public void checkSecurePassword(Context context, final SecureCheckCallback callback) {
        // Each listener event maps to (shouldRetry, needDialog, verified). Start gives all false,
        // end and reset give (false, true, false), timeout gives (true, true, false), and a verify
        // result gives (false, false, true). The data, extra and timeout arguments are ignored.
        checkOrCreate(context, null, new SessionListener() {

            @Override
            public void onSessionStart() {
                callback.onResult(false, false, false);
                CloudLog.debug("SecureCheck", "onSecureDestroy hideLoadingDialog");
            }

            @Override
            public void onSessionEnd() {
                CloudLog.debug("SecureCheck", "onSecureNotExist hideLoadingDialog");
                callback.onResult(false, true, false);
            }

            @Override
            public void onVerifyReset() {
                CloudLog.debug("SecureCheck", "onSecureCheckFail hideLoadingDialog");
                callback.onResult(false, true, false);
            }

            @Override
            public void onTimeout() {
                CloudLog.debug("SecureCheck", "onSecureCreate hideLoadingDialog");
                callback.onResult(true, true, false);
            }

            @Override
            public void onVerifyResult(String data, String extra, int timeout) {
                CloudLog.debug("SecureCheck", " onSecureCheckSuccess ");
                callback.onResult(false, false, true);
            }
        }, 1);
    }

    /**
     * Called once per listener event above. The flags are not mutually exclusive: timeout sets two
     * of them.
     */
    public interface SecureCheckCallback {
        void onResult(boolean shouldRetry, boolean needDialog, boolean verified);
    }
}
