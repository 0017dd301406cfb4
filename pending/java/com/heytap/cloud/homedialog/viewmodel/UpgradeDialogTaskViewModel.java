/*
 * Decides whether the home screen should show an upgrade dialog, and of which kind, as the
 * background result of IDialogTaskViewModel. computeResult returns null at once when
 * UpgradeDialogUtils says to skip. Otherwise it runs an upgrade check through FutureWaiter and
 * returns the pair that the check's listener reports. The pair holds dialog type 1 or 2 and the
 * UpgradeInfo; null means no dialog.
 */
package com.heytap.cloud.homedialog.viewmodel;

import android.content.Context;
import android.util.Pair;

import com.heytap.cloud.homedialog.IDialogTaskViewModel;
import com.heytap.cloud.upgrade.dialog.UpgradeDialogUtils;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;

import appcontext.AppContextProvider;

import appstate.AppStateHolder;

import logging.Logger;

import upgradelistener.UpgradeCheckListener;

import futurewait.FutureWaiter;

import upgradecheck.UpgradeChecker;

public class UpgradeDialogTaskViewModel extends IDialogTaskViewModel<Pair<Integer, UpgradeInfo>> {

    private static final String TAG = "UpgradeDialogTaskViewModel";

    @Override
    protected Pair<Integer, UpgradeInfo> computeResult() {

        final Context context = AppContextProvider.getAppContext();
        if (UpgradeDialogUtils.shouldSkipCheck()) {
            return null;
        }

        FutureWaiter<Pair<Integer, UpgradeInfo>> waiter = new FutureWaiter<>();
        try {
            // Any exception thrown from await is logged and turned into null, so callers see the
            // same result as when no dialog is shown.
            return waiter.await(callback -> waitAndCheck(context, callback));
        } catch (Exception e) {
            Logger.e(TAG, "request waitFuture error:" + e.getMessage());
            return null;
        }
    }

    private void waitAndCheck(Context context, FutureWaiter.Callback<Pair<Integer, UpgradeInfo>> callback) {
        Logger.d(TAG, "waitFuture finish");
        checkUpgradeDialog(context, callback);
    }

    private void checkUpgradeDialog(Context context, FutureWaiter.Callback<Pair<Integer, UpgradeInfo>> callback) {
        UpgradeChecker.checkUpgrade(context, new UpgradeCheckListener() {
            @Override
            public void onStartCheck() {
                Logger.d(TAG, "checkIsShowDialog onStartCheck");
            }

            @Override
            public void onCheckResult(UpgradeInfo upgradeInfo) {
                // Flag 1 ends the check with null. Flag 2 bypasses the shown-today limit below:
                // with hasShownToday true, flag 2 still reaches the type choice, while any other
                // flag, such as 3, returns null.
                if (upgradeInfo.upgradeFlag == 1) {
                    Logger.d(TAG, "checkIsShowDialog has no upgrade");
                    callback.onResult(null);
                    return;
                }

                if (UpgradeChecker.hasShownToday(context) && upgradeInfo.upgradeFlag != 2) {
                    Logger.w(TAG, "checkIsShowDialog has shown today");
                    callback.onResult(null);
                    return;
                }

                // The choice depends on the current app state and on the info: true yields type 2
                // and false yields type 1.
                if (UpgradeChecker.useSecondDialogType(AppStateHolder.instance.current(), upgradeInfo)) {
                    Logger.d(TAG, "checkIsShowDialog show, type = 2");
                    callback.onResult(new Pair<>(2, upgradeInfo));
                } else {
                    Logger.d(TAG, "checkIsShowDialog show, type = 1");
                    callback.onResult(new Pair<>(1, upgradeInfo));
                }
            }

            @Override
            public void onCheckError(UpgradeException throwable) {
                // Errors also resolve the callback with null, so both the result path and the
                // error path report a value.
                Logger.e(TAG, "checkIsShowDialog onCheckError " + throwable.getMessage());
                callback.onResult(null);
            }
        });
    }
}
