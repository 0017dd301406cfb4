/*
 * Shows a server-space expiry dialog described by intent extras, and only for a logged-in account.
 * onCreate submits launch reporting through ThreadUtils, then observes the login check. A
 * logged-out user, or an intent without the expected type or message, closes the activity at once.
 * Dismissing the dialog finishes the activity, and onDestroy detaches that listener before
 * dismissing, so teardown does not call finish again.
 */
package com.heytap.cloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.utils.ExpireDialogs;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;

import logging.Logger;

import thread.ThreadUtils;

public class DialogActivity extends CloudBaseActivity {

    /**
     * Holds at most one dialog; any earlier one is dismissed before a new one replaces it.
     */
    private AlertDialog expireDialog = null;
    private CloudAccountViewModel vm;

    private void reportEnterFrom() {
        DeviceUtils.reportLaunch(this);

        Intent intent = getIntent();
        if (intent != null) {
            String enterFrom = intent.getStringExtra("enter_from");
            // Only non-empty values without a dot are saved, so a value such as "a.b" is dropped.
            if (!TextUtils.isEmpty(enterFrom) && !enterFrom.contains(".")) {
                DeviceUtils.saveEnterFrom(enterFrom);
            }
        }
    }

    private void runInitTask() {
        ThreadUtils.submit(this::reportEnterFrom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runInitTask();

        vm = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        // The dialog is built only after this check reports; until then the activity shows nothing
        // of its own.
        vm.checkLoginState().observe(this, this::onLoginChecked);
    }

    private void onLoginChecked(Boolean isLogged) {
        if (isLogged) {
            initData();

        } else {

            finish();
        }
    }

    /**
     * Every path except a valid expiry request with a non-empty message ends in finish. An
     * exception is only logged.
     */
    private void initData() {
        Logger.verbose("DialogActivity", "initData");
        try {
            Intent intent = getIntent();
            String dialogType = intent.getStringExtra("KEY_TYPE");
            if ("SERVER_SPACE_IS_EXPIRE".equals(dialogType)) {
                String bodyInfo = intent.getStringExtra("KEY_MSG");
                // The firstShow flag is read from an extra keyed by the same string as the type
                // value and defaults to false.
                boolean firstShow = intent.getBooleanExtra("SERVER_SPACE_IS_EXPIRE", false);
                if (!TextUtils.isEmpty(bodyInfo)) {
                    showExpireDialog(bodyInfo, firstShow);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            Logger.error("DialogActivity", e.getMessage());
        }
    }

    private void showExpireDialog(String bodyInfo, boolean firstShow) {
        if (expireDialog != null) {
            expireDialog.dismiss();
            expireDialog = null;
        }
        expireDialog = ExpireDialogs.create(this, bodyInfo, firstShow, this::onDialogDismissed);
    }

    @Override
    protected void onDestroy() {
        if (expireDialog != null) {
            // Removing the listener first stops onDialogDismissed from running while the activity
            // is already being destroyed.
            expireDialog.setOnDismissListener(null);
            expireDialog.dismiss();
            expireDialog = null;
        }
        super.onDestroy();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }
}
