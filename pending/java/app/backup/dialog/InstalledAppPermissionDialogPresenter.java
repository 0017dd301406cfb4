/*
 * Asks for the installed-apps permission as one dialog step. showDialog builds a PermissionRequest
 * for that capability and passes it to a new CloudPermissionManager with a callback. The callback
 * records the outcome under the "backup_notify" scene and then ends the step through the
 * DialogCallback, if one was given.
 */
package app.backup.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.cloud.permission.CloudPermissionManager;
import app.notification.scene.BackupNotificationManager;

import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

import java.util.List;

public class InstalledAppPermissionDialogPresenter extends DialogPresenter<Object> {
    public InstalledAppPermissionDialogPresenter(FragmentActivity activity, boolean disableCancel, boolean showInstantly, IDialogTaskViewModel<Object> viewModel) {
        super(activity, disableCancel, showInstantly, viewModel);
    }

    @Override
    protected void showDialog(FragmentActivity activity, @NonNull Object data, @Nullable DialogCallback callback) {
        // 2131821537: title string resource of the permission dialog
        PermissionRequest request = PermissionRequest.builder().setCapability(StorageAndAppsCapabilities.installedApps)
                .setTitle(2131821537).build();
        CloudPermissionManager cloudPermissionManager= new CloudPermissionManager();
        // A new manager is made on every showDialog call and no reference to it is kept, so this
        // class holds nothing that could withdraw the request later.
        cloudPermissionManager.requestFromActivity(activity, request, new PermissionCallback() {
            @Override
            public void onPermissionRejected(List<String> list) {
                // The tracked flag is false on a refusal and true on a grant.
                BackupTrackUtil.INSTANCE.trackSceneResult("backup_notify", false);
                if (callback != null) {
                    // A refusal also finishes with true, the same value the grant path passes, so
                    // the finish flag alone does not tell the two outcomes apart.
                    callback.onFinished(true);
                }
            }

            @Override
            public void onPermissionGranted() {
                BackupTrackUtil.INSTANCE.trackSceneResult("backup_notify", true);
                // On a grant the pending installed-app notification is cleared as well as finishing
                // the step.
                BackupNotificationManager.getInstance().clearAppInstalledNotification();
                if (callback != null) {
                    callback.onFinished(true);
                }
            }
        }, "InstalledAppPermissionDialogPresenter_showDialog");
    }

    /**
     * There is nothing to dismiss here, because the request is handed to CloudPermissionManager
     * and no dialog handle is stored.
     */
    @Override
    protected void removeDialog() {
        
    }
}
