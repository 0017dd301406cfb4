/*
 * Makes the task result positive exactly when the backup service found through the service locator
 * reports that it is running; no payload is attached.
 */
package com.heytap.cloud.homedialog.viewmodel;

import router.ServiceLocator;

import com.heytap.cloud.router.service.BackupProvider;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import ok.DialogTaskResult;

public class WxGuideDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    @Override
    protected DialogTaskResult<Object> buildTask() {
        BackupProvider service = ServiceLocator.getInstance().getService(BackupProvider.class);
        return new DialogTaskResult<>(service.isRunning());
    }
}
