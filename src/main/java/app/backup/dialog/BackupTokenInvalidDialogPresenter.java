/*
 * Shows the token-invalid prompt for backup as a dialog step by handing all the work, and the
 * step's DialogCallback, to TokenInvalidHelper.
 */
package app.backup.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.backup.util.TokenInvalidHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class BackupTokenInvalidDialogPresenter extends DialogPresenter<Object> {

    public BackupTokenInvalidDialogPresenter(FragmentActivity activity, boolean disableCancel, boolean showInstantly, IDialogTaskViewModel<Object> viewModel) {
        super(activity, disableCancel, showInstantly, viewModel);
    }

    /**
     * Left empty because this presenter holds no dialog handle; the helper owns whatever it shows.
     */
    @Override
    protected void removeDialog() {
    }

    @Override
    protected void showDialog(FragmentActivity activity, @NonNull Object data, @Nullable DialogCallback callback) {
        BackupRestoreLog.debug("BackupTokenInvalidDialogPresenter", "refresh old token");
        // The callback may be null and is passed straight through, so the step finishes only if
        // the helper calls it.
        TokenInvalidHelper.INSTANCE.showTokenInvalidToastAndDialogWithCallback(true,false, callback);
    }
}
