/*
 * Shows a dialog built by the routed BackupProvider as one step of a dialog presenter chain.
 * showDialog keeps the returned Dialog and passes in a dismiss listener that finishes the step.
 * removeDialog dismisses the dialog only while it is still showing, and detach just drops the
 * reference.
 */
package app.cloud.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import utils.CloudLog;

import cloud.fendarel.CloudRouter;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class WxGuidePresenter extends DialogPresenter<Object> {
    private static final String TAG = "WxGuideDialogTaskViewPresenter";

    private Dialog dialog;

    public WxGuidePresenter(FragmentActivity activity,
                            boolean chain, boolean cancellable,
                            IDialogTaskViewModel<Object> viewModel) {
        super(activity, chain, cancellable, viewModel);
    }

    private void onDialogDismiss(DialogCallback callback, DialogInterface di) {
        CloudLog.d(TAG, "dialog dismiss");
        if (callback != null) {
            callback.onFinished(true);

            dialog = null;
        }
    }

    @Override
    protected void removeDialog() {
        // The isShowing check skips dismissing a dialog that is already closed; the field is
        // cleared in either case.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();

        }
        dialog = null;
    }

    @Override
    public void detach() {
        super.detach();
        dialog = null;
    }

    @Override
    protected void showDialog(FragmentActivity activity,
                              @NonNull Object data, @Nullable DialogCallback callback) {
        // The listener receives the DialogInterface, but only the captured callback is used when
        // it fires.
        dialog = CloudRouter.getInstance().getService(BackupProvider.class).createDialog(
            activity, di -> onDialogDismiss(callback, di));
    }
}
