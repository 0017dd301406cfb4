/*
 * Offers a storage space alert dialog on the home page when an account is logged in and the
 * operation facade returns an enabled alert for the ocloudHomePage position.
 */
package com.heytap.cloud.homepage.homedialog.viewmodel;

import com.heytap.cloud.operation.space.SpaceAlertVO;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import account.manager.CloudAccountManager;
import drarivo.DialogResult;
import app.operation.OperationFacade;
import cloud.obviren.SpaceAlertInfo;

public class SpaceDialogTaskViewModel extends IDialogTaskViewModel<SpaceAlertInfo> {
    private final String tag = "SpaceDialogTaskViewModel";

    @Override // com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
    protected DialogResult<SpaceAlertInfo> loadDialog() {
        if (!CloudAccountManager.getInstance().isLogin2()) {
            // A logged-out user gets false without the alert ever being queried.
            return new DialogResult<>(false);
        }
        SpaceAlertVO spaceAlert = OperationFacade.INSTANCE.getSpaceAlert("ocloudHomePage", 0L, null);
        // A null alert and a disabled alert both give false; the payload pairs the alert with the
        // same ocloudHomePage string used for the lookup.
        return (spaceAlert == null || !spaceAlert.getEnable()) ? new DialogResult<>(false) : new DialogResult<>(true, new SpaceAlertInfo(spaceAlert, "ocloudHomePage"));
    }
}
