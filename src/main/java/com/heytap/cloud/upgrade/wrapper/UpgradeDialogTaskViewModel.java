/*
 * Decides whether to show an upgrade dialog by running an upgrade check and turning its answer
 * into a DialogResult. loadDialog returns a negative result at once if the dialog is already
 * showing. Otherwise it calls CallbackFuture.await with a task that starts the check, and uses
 * await's return value as the answer. The check's when code is mapped either to a pair of dialog
 * type and upgrade info, or to null, and only a non-null pair gives a positive result.
 */
package com.heytap.cloud.upgrade.wrapper;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.heytap.cloud.commonbase.utils.CallbackFuture;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;
import com.heytap.cloud.upgrade.dialog.UpgradeDialogUtils;
import com.heytap.upgrade.model.UpgradeInfo;

import drarivo.DialogResult;

import app.upgrade.UpgradeCheckCallback;
import app.upgrade.UpgradeHelper;

import app.context.GlobalContext;

import utils.CloudLog;

/**
 * 请求检测更新，检测结束后决定是否显示升级弹窗
 */
public class UpgradeDialogTaskViewModel extends IDialogTaskViewModel<Pair<Integer, UpgradeInfo>> {
    private static final String TAG = "UpgradeDialogTaskViewModel";

    /**
     * 检测更新弹窗
     */
    private void checkShowDialog(Context context, final CallbackFuture.Callback2<Pair<Integer, UpgradeInfo>> callback) {
        UpgradeHelper.checkUpgrade(context, new UpgradeCheckCallback() {
            @Override
            protected void handleResult(int when, @Nullable UpgradeInfo upgradeInfo) {
                CloudLog.debug(TAG, "checkIsShowDialog type=" + when);
                // Code 3 maps to type 2 and code 5 to type 1. Codes 1, 2 and 4 answer null, which
                // loadDialog turns into a negative result. Any other code leaves the callback
                // uncalled.
                if (when == 3) {
                    if (callback != null) {
                        callback.accept(new Pair<>(2, upgradeInfo));
                    }
                } else if (when == 5) {
                    if (callback != null) {
                        callback.accept(new Pair<>(1, upgradeInfo));
                    }
                } else if (when == 2 || when == 1 || when == 4) {
                    if (callback != null) {
                        callback.accept(null);
                    }
                }
            }
        });
    }

    private void onWaitFinished(Context context, final CallbackFuture.Callback2<Pair<Integer, UpgradeInfo>> callback) {
        CloudLog.debug(TAG, "waitFuture finish");
        checkShowDialog(context, callback);
    }

    @Override
    protected DialogResult<Pair<Integer, UpgradeInfo>> loadDialog() {
        Context context = GlobalContext.getContext();
        if (UpgradeDialogUtils.isShowing()) {
            return new DialogResult<>(false);
        }

        CallbackFuture<Pair<Integer, UpgradeInfo>> waitFuture = new CallbackFuture<>();
        // Exceptions from the wait are logged and then fall through to the negative result below.
        try {
            Pair<Integer, UpgradeInfo> result = waitFuture.await(callback -> onWaitFinished(context, callback));
            if (result != null) {
                return new DialogResult<>(true, result);
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "request waitFuture error:" + e.getMessage());
        }
        return new DialogResult<>(false);
    }
}
