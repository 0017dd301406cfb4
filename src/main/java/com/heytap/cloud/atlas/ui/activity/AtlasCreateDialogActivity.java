/*
 * Hosts a bottom-sheet album picker and turns the pick into a share. onCreate seeds
 * AtlasMainViewModel from the intent and shows the sheet. A pick reaches onAtlasSelected, which
 * stores the album in the view model and dismisses the sheet. onDialogDismissed then either
 * finishes (nothing stored) or opens the album page, asking for permissions first when needed. The
 * stored album is the shared state: onStop finishes while it is null, and onActivityResult shares
 * it with the returned data, clears it and finishes.
 */
package com.heytap.cloud.atlas.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.permission.PermissionCallback;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.theme.COUIThemeOverlayShortcut;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.viewmodel.AtlasMainViewModel;
import com.heytap.cloud.atlas.widget.AtlasBottomSheetDialog;

import atlasnav.AtlasPageNavigator;

import java.util.List;

import dialog.DialogUtils2;

import atlasutil.ShareUtils;
import atlasutil.SystemBarUtils;

@Route(path = "/atlas/AtlasCreateDialogActivity")
public class AtlasCreateDialogActivity extends AppCompatActivity implements AtlasBottomSheetDialog.SelectionListener {

    private AtlasMainViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated this activity, so it finishes instead
        // of building a second sheet.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
        SystemBarUtils.setStatusBar(this);
        viewModel = new ViewModelProvider(this).get(AtlasMainViewModel.class);
        viewModel.restoreState(getIntent().getExtras());

        viewModel.reportNewAddView("1");
        // The activity is passed twice; it implements AtlasBottomSheetDialog.SelectionListener,
        // whose onAtlasSelected stores the choice.
        COUIBottomSheetDialog dialog = DialogUtils2.createBottomSheetDialog(this, this, "1");
        dialog.setDraggable(false);
        AtlasCreateDialogActivity activity = this;
        // Every dismissal, after a pick or not, ends in onDialogDismissed, which decides from the
        // stored album whether to continue.
        dialog.setOnDismissListener(v -> activity.onDialogDismissed(v));
        SystemBarUtils.setNavigationBarColor(this, R.color.rt_app_black, false);
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // No stored album means the sheet closed without a pick, so the activity ends here.
        if (viewModel.getAtlasRes() == null) {
            finish();
        } else {
            if (PermissionUtils2.hasPermission(this)) {
                AtlasPageNavigator.navigateToAtlas(this);
            } else {
                // If the permissions are granted the album page opens; if they are denied the
                // activity finishes.
                PermissionDialog permissionDialog = new PermissionDialog(this, "reject_permission_from_share_album_module");
                permissionDialog.requestPermission(PermissionUtils2.getRequiredPermissions(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        AtlasPageNavigator.navigateToAtlas(AtlasCreateDialogActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> deniedList, List<String> blockedPermissionList) {
                        finish();
                    }
                }, false, false);
            }
        }
        if (dialog instanceof AtlasBottomSheetDialog) {
            AtlasBottomSheetDialog managerDialog = (AtlasBottomSheetDialog) dialog;
        }
    }

    @Override
    public void onAtlasSelected(COUIBottomSheetDialog dialog, AtlasRes atlas) {
        // The album is stored before dismiss, because dismissing triggers onDialogDismissed, which
        // reads it.
        viewModel.setAtlasRes(atlas);
        dialog.dismiss();
    }

    @Override
    protected void onStop() {
        // Leaving the foreground with nothing picked ends the activity; while an album is stored
        // it stays alive, since onActivityResult reads that album.
        super.onStop();
        if (viewModel.getAtlasRes() == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shares the stored album's id with whatever data came back, then clears it so a later
        // result cannot share it again; the activity finishes in every case.
        AtlasRes res = viewModel.getAtlasRes();
        if (res != null) {
            ShareUtils.share(this, res.getAtlasId(), data);
            viewModel.setAtlasRes(null);
        }
        finish();
    }

}
