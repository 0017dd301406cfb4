/*
 * Decides whether to show the switch guide dialog; a static flag shared by all instances lets
 * callers hold it back for the rest of the process.
 */
package com.heytap.cloud.homepage.homedialog.viewmodel;

import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import account.manager.CloudAccountManager;
import drarivo.DialogResult;
import cloud.fendarel.CloudRouter;

public class SwitchGuideDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    private static boolean guideShown = false;

    public static void setGuideShown(boolean shown) {
        guideShown = shown;
    }

    @Override // com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
    protected DialogResult<Object> loadDialog() {
        // The provider is asked only when the feature flag is off, a user is logged in and the
        // static flag is unset; otherwise the result is false, and when it is asked, the dialog
        // shows exactly when isGuideShown returns true.
        return new DialogResult<>(!AppUtils.isFeatureEnabled() && CloudAccountManager.getInstance().isLogin2() && !guideShown ? CloudRouter.getInstance().getService(SwitchGuideProvider.class).isGuideShown() : false);
    }
}
