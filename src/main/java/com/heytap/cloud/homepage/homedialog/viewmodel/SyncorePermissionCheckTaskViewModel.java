/*
 * Asks for the storage permission dialog on Android 13 (API 33) and below whenever manage-storage
 * access is not fully granted.
 */
package com.heytap.cloud.homepage.homedialog.viewmodel;

import android.os.Build;

import com.heytap.cloud.permission.capability.StorageCapabilityBinding;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import app.context.GlobalContext;
import drarivo.DialogResult;
import app.cloud.permission.CloudPermissionManager;

public class SyncorePermissionCheckTaskViewModel extends IDialogTaskViewModel<Object> {
    @Override // com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
    protected DialogResult<Object> loadDialog() {
        // Above TIRAMISU the dialog is never offered, whatever the permission state.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            return new DialogResult<>(!new CloudPermissionManager().isAllGranted(GlobalContext.getContext(), StorageCapabilityBinding.manageStorage));
        }
        return new DialogResult<>(false);
    }
}
