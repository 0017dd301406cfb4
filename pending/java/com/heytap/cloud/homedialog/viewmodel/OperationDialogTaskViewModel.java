/*
 * Turns the alert stored under alertKey into a dialog task: positive with that alert when one is
 * found, negative when the lookup returns null. setAlertKey must run before buildTask for the
 * intended key to be used.
 */
package com.heytap.cloud.homedialog.viewmodel;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import ok.DialogTaskResult;

import xg.AlertManager;

/**
 * @description: 运营弹窗
 */
public class OperationDialogTaskViewModel extends IDialogTaskViewModel<AlertManager.Alert> {
    private String alertKey;

    @Override
    protected DialogTaskResult<AlertManager.Alert> buildTask() {
        AlertManager.Alert alert = AlertManager.getAlert(alertKey);
        if (alert == null) return new DialogTaskResult<>(false);
        return new DialogTaskResult<>(true, alert);
    }

    public void setAlertKey(String key) {
        this.alertKey = key;
    }
}
