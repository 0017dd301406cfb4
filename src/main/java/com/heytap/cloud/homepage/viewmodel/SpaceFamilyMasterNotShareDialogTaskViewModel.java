/*
 * Decides whether a dialog task should show by combining a share-space detail, a flag from
 * setEnabled and the last shown time read from SpaceDialogPrefs.
 */
package com.heytap.cloud.homepage.viewmodel;

import com.heytap.cloud.operation.space.server.SpaceFullDescVO;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogResult;

import app.context.GlobalContext;

import spaceprefs.SpaceDialogPrefs;

public class SpaceFamilyMasterNotShareDialogTaskViewModel extends IDialogTaskViewModel<Object> {
    private SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO shareSpaceDetail;
    private boolean enabled;

    @Override
    protected DialogResult<Object> loadDialog() {
        // All four conditions must hold: family status 4, share space not available, more than
        // 259,200,000 ms (3 × 24 × 60 × 60 × 1000) since the stored time, and enabled. The detail
        // is read before enabled is checked, so setShareSpaceDetail must be called before
        // loadDialog whatever the flag.
        long now = System.currentTimeMillis();
        long lastTime = SpaceDialogPrefs.Companion.getLastShownTime(GlobalContext.getContext());
        // shown at most once every three days
        boolean show =
                shareSpaceDetail.getFamilyStatus() == 4
                && !shareSpaceDetail.getShareSpaceAvailable()
                && (now - lastTime) > 3 * 24 * 60 * 60 * 1000L && enabled;
        return new DialogResult<>(show);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShareSpaceDetail(SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO shareSpaceDetail) {
        this.shareSpaceDetail = shareSpaceDetail;
    }
}
