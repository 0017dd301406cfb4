/*
 * Runs on the main thread after PayUrlJumper checks login: it opens the pay URL at once when
 * logged in, and otherwise registers LoginResultCallback to open it after a login succeeds.
 */
package com.heytap.cloud.activity;

import app.account2.AccountManager;

class LoginCheckRunnable implements Runnable {
    final PayUrlJumper payUrlJumper;

    final boolean isLoggedIn;

    final String payUrl;

    LoginCheckRunnable(PayUrlJumper jumper, boolean loggedIn, String url) {
        this.payUrlJumper = jumper;
        this.isLoggedIn = loggedIn;
        this.payUrl = url;
    }

    @Override
    public void run() {
        if (this.isLoggedIn) {
            this.payUrlJumper.activity.openWebPayUrl(this.payUrl);
        } else {
            AccountManager.getInstance().addCallback(new LoginResultCallback(this));
        }

    }
}
