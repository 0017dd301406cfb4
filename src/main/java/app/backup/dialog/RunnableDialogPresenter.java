/*
 * Shows the guide dialog from BackupDialogHelper.showWxGuideDialogAndRun together with a Runnable
 * supplied at construction, and finishes the step when that dialog is dismissed. The returned
 * Dialog is kept so that removeDialog can dismiss it, and detach clears that reference.
 */
package app.backup.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import utils.CloudLog;

import com.heytap.cloud.backup.dialog.BackupDialogHelper;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class RunnableDialogPresenter extends DialogPresenter<Object>
{
    /**
     * Handed to the helper on each showDialog call; the helper decides when, or whether, it runs.
     */
    private final Runnable action;
    private Dialog dialog;

    public RunnableDialogPresenter(FragmentActivity activity, boolean disableCancel, boolean showInstantly,
            IDialogTaskViewModel<Object> viewModel
            , Runnable action)
    {
        super(activity, disableCancel, showInstantly, viewModel);
        this.action = action;
    }

    @Override
    protected void removeDialog()
    {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void detach()
    {
        super.detach();
        // Dropping the reference means a later removeDialog finds null and skips the dismiss.
        this.dialog = null;
    }

    @Override
    protected void showDialog(FragmentActivity activity, @NonNull Object data, @Nullable DialogCallback callback)
    {
        dialog  = BackupDialogHelper.showWxGuideDialogAndRun(activity, action, (dialog)-> {
            onDialogDismiss(callback, dialog);
        });
    }

    private void onDialogDismiss(DialogCallback callback, DialogInterface dialogInterface)
    {
        CloudLog.debug("WxGuideDialogPresenter", "dialog dismiss");
        // The dialog reference is cleared only when a callback exists, so with a null callback the
        // dismissed dialog stays referenced until detach.
        if (callback != null) {
            callback.onFinished(true);
            dialog = null;
        }
    }
}
