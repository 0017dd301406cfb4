/*
 * Provides the Wx guide dialog and the backup/restore card view for a DialogFactory. isEnabled, on
 * a worker thread, decides whether the homepage guide should show. createDialog, on the main
 * thread, shows the guide and returns the dialog with the given dismiss listener.
 */
package cloud.zenvevia.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import app.contract.DialogFactory;

import com.heytap.cloud.backup.dialog.BackupDialogHelper;
import com.heytap.cloud.backup.util.WxGuideHelper;
import com.heytap.cloud.backup.widget.BackupRestoreCardView;

public final class BackupUiApiDelegate implements DialogFactory {
    @WorkerThread
    @Override
    public boolean isEnabled() {
        return WxGuideHelper.INSTANCE.needShowHomepageWxDialogGuide();
    }

    @MainThread
    @Override
    public Dialog createDialog(FragmentActivity activity, DialogInterface.OnDismissListener listener) {
        return BackupDialogHelper.showWxGuideDialogAndRun(activity, null, listener);
    }

    @Override
    public View createView(Context context, boolean isVipUser) {
        // A new card is built on each call, with isVipUser passed straight to its constructor.
        return new BackupRestoreCardView(context, isVipUser);
    }
}
