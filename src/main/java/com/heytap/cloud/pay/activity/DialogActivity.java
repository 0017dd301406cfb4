/*
 * Shows a storage alert dialog and closes the activity when that dialog is dismissed. onCreate
 * records the entry source on a background thread and then waits for login status from the account
 * view model. Logged out, the activity finishes. Logged in, it reads the intent and shows the
 * dialog only for type "SERVER_SPACE_IS_EXPIRE" with a non-empty message, and finishes otherwise.
 * The dismiss listener is removed before any dismissal made from code, so replacing or destroying
 * the dialog does not call finish again.
 */
package com.heytap.cloud.pay.activity;

import track.EnterId;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.DialogHelper;
import utils.CloudLog;
import thread.ThreadUtils;

import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.ui.CloudBaseActivity;

public class DialogActivity extends CloudBaseActivity {
    private static final String TAG = "DialogActivity";

    /**
     * Its login status drives whether initData runs or the activity finishes.
     */
    private CloudAccountViewModel accountViewModel;

    /**
     * The dialog currently shown, or null.
     */
    private AlertDialog alertDialog = null;

    private void finishSelf() {
        finish();
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        finishSelf();
    }

    /**
     * Called on a background thread from runHandleEnterFromAsync. An enter_from value becomes the
     * enter id only when it is non-empty and contains no '.'; other values are ignored.
     */
    private void handleEnterFrom() {
        EnterId.checkEnterFromChange(this);
        final Intent intent = getIntent();
        if (intent != null) {
            String enterFrom = intent.getStringExtra("enter_from");
            if (!TextUtils.isEmpty(enterFrom) && !enterFrom.contains(".")) {
                EnterId.setEnterId(enterFrom);
            }
        }
    }

    /**
     * The login observer can fire more than once. Any earlier dialog is detached and dismissed
     * first, so only one exists at a time and its dismissal does not finish the activity.
     */
    private void showStorageDialog(final String message, boolean isSpaceReachFull) {
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogHelper.buildStorageDialog(this, message, isSpaceReachFull, this::onDialogDismiss);
    }

    private void runHandleEnterFromAsync() {
        ThreadUtils.runInBackground(() -> handleEnterFrom());
    }

    private void initData() {
        CloudLog.warn(TAG, "initData");
        try {
            final Intent intent = getIntent();
            if ("SERVER_SPACE_IS_EXPIRE".equals(intent.getStringExtra("KEY_TYPE"))) {
                String message = intent.getStringExtra("KEY_MSG");
                // The same key used as the type string is read here as a boolean extra, defaulting
                // to false.
                boolean isSpaceReachFull = intent.getBooleanExtra("SERVER_SPACE_IS_EXPIRE", false);
                if (!TextUtils.isEmpty(message)) {
                    showStorageDialog(message, isSpaceReachFull);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            CloudLog.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runHandleEnterFromAsync();

        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        // The observer runs on each login status change while the activity is active, so initData
        // may run again.
        accountViewModel.getLoginStatus().observe(this, aBoolean -> {
            if (aBoolean) {
                initData();
            } else {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first, so dismissing during destruction does not call finish.
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }
}
