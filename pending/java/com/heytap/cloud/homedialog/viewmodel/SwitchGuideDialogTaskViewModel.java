/*
 * Allows the default switch guide only when the device is not restricted, an account is logged in
 * and no panel is showing; only then is the repository asked whether to show it, and its answer
 * becomes the result, with no payload.
 */
package com.heytap.cloud.homedialog.viewmodel;

import oplus.bootreg.util.CommonUtils;
import com.heytap.cloud.switchguid.PanelStateHolder;
import com.heytap.cloud.switchguide.repository.SwitchGuideRepository;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import ok.DialogTaskResult;

import app.account2.AccountManager;

/**
 * @description: 默认的开关引导
 */
public class SwitchGuideDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    @Override
    protected DialogTaskResult<Object> buildTask() {
        boolean shouldShow = false;
        if (!CommonUtils.isRestricted()
                && AccountManager.getInstance().isLogin()
                && !PanelStateHolder.isShowing) {
            shouldShow = SwitchGuideRepository.instance.shouldShowGuide();
        }
        return new DialogTaskResult<>(shouldShow);
    }
}
