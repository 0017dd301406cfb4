/*
 * Shows the guide dialog exactly when the backup provider obtained through CloudRouter reports
 * that it is enabled, and keeps no local state.
 */
package com.heytap.cloud.homepage.homedialog.viewmodel;

import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;
import cloud.fendarel.CloudRouter;

public class WxGuideDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    @Override // com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
    protected DialogResult<Object> loadDialog() {
        return new DialogResult<>(CloudRouter.getInstance().getService(BackupProvider.class).isEnabled());
    }
}
