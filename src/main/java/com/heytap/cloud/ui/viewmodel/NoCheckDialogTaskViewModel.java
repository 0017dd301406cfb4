/*
 * Dialog task whose load step checks nothing and always says its dialog may be shown, with no data
 * attached.
 */
package com.heytap.cloud.ui.viewmodel;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

/**
 * 不检查条件，直接可以弹窗
 */
public class NoCheckDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    @Override
    protected DialogResult<Object> loadDialog() {
        return new DialogResult<>(true);
    }
}
