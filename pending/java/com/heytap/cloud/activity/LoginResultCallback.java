/*
 * Account callback that opens the stored pay URL through the activity only when login succeeds; a
 * failed login leaves the screen unchanged.
 */
package com.heytap.cloud.activity;

import account.callback.IntCallback;

class LoginResultCallback implements IntCallback {
    final LoginCheckRunnable loginCheckRunnable;

    LoginResultCallback(LoginCheckRunnable runnable) {
        this.loginCheckRunnable = runnable;
    }

    @Override
    public void onResult(boolean success, int errorCode) {
        if (success) {
            LoginCheckRunnable runnable = this.loginCheckRunnable;
            runnable.payUrlJumper.activity.openWebPayUrl(runnable.payUrl);
        }

    }
}
