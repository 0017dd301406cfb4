/*
 * Shows the installed-app permission dialog only when the stored request code equals 26.
 */
package com.heytap.cloud.backup.vm;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

public class InstalledAppPermissionDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    int permissionRequestCode;

    @Override
    protected DialogResult<Object> loadDialog() {
        // Any other code, including the default 0, yields a result built with false.
        return new DialogResult<>(permissionRequestCode == 26);
    }

    public void setPermissionRequestCode(int permissionRequestCode) {
        this.permissionRequestCode = permissionRequestCode;
    }
}
