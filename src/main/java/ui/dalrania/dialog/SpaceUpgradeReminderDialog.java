/*
 * Shows a single-button, non-cancellable space reminder, but only once the stored last-shown time
 * in SpaceDialogPrefs is far enough in the past. ManageSpaceDialog writes that same time, so
 * either dialog showing delays this one. When the window has not passed, nothing is shown, dialog
 * stays null and the callback is not invoked from here.
 */
package ui.dalrania.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

import spaceprefs.SpaceDialogPrefs;

public class SpaceUpgradeReminderDialog extends DialogPresenter<Object> {
    private AlertDialog dialog;

    public SpaceUpgradeReminderDialog(FragmentActivity fragmentActivity, boolean cancellable, boolean chainable, IDialogTaskViewModel<Object> iDialogTaskViewModel) {
        super(fragmentActivity, cancellable, chainable, iDialogTaskViewModel);
    }

    /**
     * The null check matters because the callback parameter of showDialog may be null.
     */
    private static void onDismissed(DialogCallback dialogCallback, DialogInterface dialogInterface) {
        if (dialogCallback != null) {
            dialogCallback.onFinished(true);
        }
    }

    @Override // drarivo.DialogPresenter
    protected void removeDialog() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override // drarivo.DialogPresenter
    public void detach() {
        super.detach();
        this.dialog = null;
    }

    @Override // drarivo.DialogPresenter
    protected void showDialog(FragmentActivity fragmentActivity, @NonNull Object obj, @Nullable final DialogCallback dialogCallback) {
        // The same timestamp is used for the comparison and then saved, so the next window is
        // measured from this check.
        long currentTimeMillis = System.currentTimeMillis();
        SpaceDialogPrefs.Companion prefs = SpaceDialogPrefs.Companion;
        // Shown at most once every three days.
        if (currentTimeMillis - prefs.getLastShownTime(fragmentActivity.getApplicationContext()) > 259200000) {
            String string = fragmentActivity.getString(2131821642);
            // The positive button has no listener; AlertDialog dismisses itself on the click,
            // which triggers onDismissed.
            this.dialog = CloudCommonDialogHelper.createDialogBuilder(fragmentActivity).setTitle(string).setCancelable(false).setPositiveButton(fragmentActivity.getString(2131820544), null).show();
            this.dialog.setOnDismissListener(dialogInterface -> onDismissed(dialogCallback, dialogInterface));
            prefs.saveLastShownTime(fragmentActivity, currentTimeMillis);
        }
    }
}
