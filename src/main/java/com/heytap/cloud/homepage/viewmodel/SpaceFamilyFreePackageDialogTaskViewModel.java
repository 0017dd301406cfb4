/*
 * Decides whether a dialog task should show. It shows only when setEnabled(true) was called and
 * the stored share-space detail reports family status 6.
 */
package com.heytap.cloud.homepage.viewmodel;

import com.heytap.cloud.operation.space.server.SpaceFullDescVO;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

public class SpaceFamilyFreePackageDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    private SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO shareSpaceDetail;
    private boolean enabled;

    @Override
    protected DialogResult<Object> loadDialog() {
        // When enabled is false, && skips the detail lookup. When it is true, setShareSpaceDetail
        // must have been called before loadDialog.
        boolean show = enabled && shareSpaceDetail.getFamilyStatus() == 6;
        return new DialogResult<>(show);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShareSpaceDetail(SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO shareSpaceDetail) {
        this.shareSpaceDetail = shareSpaceDetail;
    }
}
