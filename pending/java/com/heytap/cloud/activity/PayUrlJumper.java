/*
 * Runnable scheduled on the IO thread: it builds the web pay URL with "back_refresh", appends the
 * album operation parameters, reads the login state, then posts LoginCheckRunnable to the main
 * thread to open it.
 */
package com.heytap.cloud.activity;

import com.cloud.base.commonsdk.protocol.DefaultURLFactory;

import logging.Logger;
import thread.ThreadUtils;
import app.account2.AccountManager;

class PayUrlJumper implements Runnable {
    final CloudScreenToBuyActivity activity;

    PayUrlJumper(CloudScreenToBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = DefaultURLFactory.getInstance().getWebPayUrl("back_refresh");

        Logger.d(CloudScreenToBuyActivity.TAG, "jumpStorageUpActivity  payUrl = " + url);
        String pay = url + "&operation_type=album&operation_id=copywriting_content";
        Logger.d(CloudScreenToBuyActivity.TAG, "jump  Pay   payUrl = " + pay);
        boolean login = AccountManager.getInstance().isLogin();
        // The login state is read here, off the main thread, and carried as a field so
        // LoginCheckRunnable does not ask again.
        ThreadUtils.runOnMainThread(new LoginCheckRunnable(this, login, pay));
    }
}
