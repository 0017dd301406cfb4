/*
 * Shows the guide dialog from BackupDialogHelper.showWxGuideDialog with a click listener supplied
 * at construction, and finishes the step when the dialog is dismissed. The returned Dialog is kept
 * so removeDialog can dismiss it. detach clears both the dialog and the listener.
 */
package app.backup.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import utils.CloudLog;

import com.heytap.cloud.backup.dialog.BackupDialogHelper;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class WxGuideDialogPresenter extends DialogPresenter<Object>
{
    /**
     * Not final because detach sets it to null, so a showDialog call after detach passes a null
     * listener to the helper.
     */
    private View.OnClickListener clickListener;
    private Dialog dialog;

    public WxGuideDialogPresenter(FragmentActivity activity, boolean disableCancel, boolean showInstantly,
            IDialogTaskViewModel<Object> viewModel
            , View.OnClickListener clickListener)
    {
        super(activity, disableCancel, showInstantly, viewModel);
        this.clickListener = clickListener;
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
        this.dialog = null;
        // Clearing the listener releases whatever the listener refers to once the presenter is
        // detached.
        this.clickListener = null;
    }

    @Override
    protected void showDialog(FragmentActivity activity, @NonNull Object data, @Nullable DialogCallback callback)
    {
        dialog = BackupDialogHelper.showWxGuideDialog(activity, clickListener, (dialog1)-> {
            onDialogDismiss(callback, dialog1);
        });
    }

    private void onDialogDismiss(DialogCallback callback, DialogInterface dialogInterface)
    {
        CloudLog.debug("WxGuideDialogPresenter", "dialog dismiss");
        if (callback != null) {
            callback.onFinished(true);
            // The reference is cleared only inside the callback check, so with a null callback the
            // dismissed dialog stays referenced until detach.
            dialog = null;
        }
    }
}
