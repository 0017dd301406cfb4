/*
 * Decides whether the token-invalid dialog shows, from an error code that must be set through
 * setErrorCode before the dialog is loaded.
 */
package com.heytap.cloud.backup.vm;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

public class BackupTokenInvalidDialogTaskViewModel extends IDialogTaskViewModel<Object> {

    /**
     * Defaults to 0, so without setErrorCode the dialog is not shown.
     */
    int errorCode;

    @Override
    protected DialogResult<Object> loadDialog() {
        // The dialog is shown only for error code 206
        return new DialogResult<>(errorCode == 206, null);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
