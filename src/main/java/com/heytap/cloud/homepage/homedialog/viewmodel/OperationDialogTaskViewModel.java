/*
 * Loads popup window info for the operation id set earlier through setOperationId and wraps it in
 * a DialogResult that shows only when info was found.
 */
package com.heytap.cloud.homepage.homedialog.viewmodel;

import com.heytap.cloud.homepage.utils.HomePopupWindowHelper;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

public class OperationDialogTaskViewModel extends IDialogTaskViewModel<HomePopupWindowHelper.PopupWindowInfo> {
    private String operationId;

    @Override // com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
    protected DialogResult<HomePopupWindowHelper.PopupWindowInfo> loadDialog() {
        HomePopupWindowHelper.PopupWindowInfo loadPopupWindowInfo = HomePopupWindowHelper.loadPopupWindowInfo(this.operationId);
        // A null result from the helper becomes a plain false result with no payload.
        return loadPopupWindowInfo == null ? new DialogResult<>(false) : new DialogResult<>(true, loadPopupWindowInfo);
    }

    /**
     * Must be called before loadDialog, otherwise the lookup runs with a null id.
     */
    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }
}
