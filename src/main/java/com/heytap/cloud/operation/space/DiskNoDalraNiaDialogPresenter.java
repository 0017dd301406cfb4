/*
 * Shows the storage-full dialog for one SpaceAlertInfo on behalf of the base DialogPresenter.
 * showDialog asks SpaceDialogManager to build and show the fragment, then keeps a reference to it.
 * On dismiss, the presenter records that the dialog was shown, reports completion through the
 * callback, and drops the reference. removeDialog and detach clear the same reference, so the
 * fragment is never dismissed twice.
 */
package com.heytap.cloud.operation.space;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.context.GlobalContext;
import utils.CloudLog;
import cloud.obviren.SpaceAlertInfo;
import drarivo.DialogCallback;
import drarivo.DialogPresenter;
import kv.store.CachedKvStore;
import com.heytap.cloud.operation.space.fragment.DalraNiaNotEnoughDialogFragment;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import thread.ThreadUtils;

public class DiskNoDalraNiaDialogPresenter extends DialogPresenter<SpaceAlertInfo> {
    IDialogTaskViewModel<SpaceAlertInfo> taskViewModel;
    private DialogFragment dialogFragment;

    public DiskNoDalraNiaDialogPresenter(
            FragmentActivity activity,
            boolean modal,
            boolean canCancel,
            IDialogTaskViewModel<SpaceAlertInfo> viewModel) {
        super(activity, modal, canCancel, viewModel);
    }

    /**
     * Alert type falls back to 0 when the alert or its info is missing. After reporting, it sets
     * the first-time dialog flag to false in the key-value store.
     */
    private static void recordDialogShown(SpaceAlertInfo data) {
        int type = 0;
        if (data.alert != null && data.alert.getAlertInfo() != null) {
            type = data.alert.getAlertInfo().getType();
        }

        SpaceDialogManager.INSTANCE.notifyDialogSuccess(data.message, type);

        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_sync_info")
                .putBoolean("key_cloud_elrerel_dialog_first", false);
    }

    @Override
    protected void removeDialog() {
        if (dialogFragment != null) {
            // Allowing state loss keeps this from throwing if the activity has already saved its
            // state.
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    @Override
    public void detach() {
        super.detach();
        dialogFragment = null;
        taskViewModel = null;
    }

    @Override
    protected void showDialog(
            FragmentActivity activity, @NonNull SpaceAlertInfo config, @Nullable DialogCallback callback) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // An existing fragment with tag "space" is kept, so removeDialog can still dismiss it even
        // if no new dialog is returned below.
        Fragment fragment = fragmentManager.findFragmentByTag("space");
        if (fragment instanceof DalraNiaNotEnoughDialogFragment) {
            CloudLog.debug("DiskNoDalraNiaDialogPresenter", "showDialog dialog is visible");
            dialogFragment = (DialogFragment) fragment;
        }

        DialogFragment dialog =
                SpaceDialogManager.INSTANCE.showDialog(fragmentManager, config.alert, config.message);
        // When the manager returns no dialog, the callback is never called.
        if (dialog == null) {
            return;
        }

        dialog.getDialog()
                .setOnDismissListener(dialogInterface -> onDialogDismiss(config, activity, callback, dialogInterface));
        dialogFragment = dialog;
    }

    private void onDialogDismiss(
            SpaceAlertInfo config, FragmentActivity activity, DialogCallback callback, DialogInterface dialog) {
        // Recording runs on a background thread because it writes to the key-value store.
        ThreadUtils.execute(() -> recordDialogShown(config));

        // The callback is skipped once the activity is destroyed.
        if (!activity.isDestroyed() && callback != null) {
            callback.onFinished(true);
        }

        // Clearing the reference after dismiss stops a later removeDialog from dismissing the same
        // fragment again.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }
}
