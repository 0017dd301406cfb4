/*
 * Shows a dialog step that requests the manage-storage capability through CloudPermissionManager.
 * It reports the step finished once the request resolves.
 */
package permission.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.cloud.permission.CloudPermissionManager;

import com.heytap.cloud.permission.capability.StorageAndInstalledAppsCapabilities;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

import java.util.List;

public class AllFilesPermissionPresenter extends DialogPresenter<Object> {

    /**
     * isCancelable, isLock and the view model are passed to DialogPresenter unchanged.
     */
    public AllFilesPermissionPresenter(FragmentActivity context, boolean isCancelable, boolean isLock, IDialogTaskViewModel<Object> dialogTaskViewModel) {
        super(context, isCancelable, isLock, dialogTaskViewModel);
    }

    /**
     * The data argument is never read; the request is built only from the fixed manageStorage
     * capability.
     */
    @Override
    protected void showDialog(FragmentActivity activity, @NonNull Object data, @Nullable final DialogCallback callback) {
        PermissionRequest request = PermissionRequest
                .builder()
                .addCapability(StorageAndInstalledAppsCapabilities.manageStorage)
                .build();

        // Both onResult and onCancel call onFinished(true), so the chain advances the same way
        // whether the permission was granted or refused; the grants list is never inspected.
        new CloudPermissionManager()
                .requestFromActivity(activity, request, new PermissionCallback() {
                    @Override
                    public void onResult(List<String> grants) {
                        // A null callback is allowed and is simply skipped.
                        DialogCallback dialogCallback = callback;
                        if (dialogCallback != null) {
                            dialogCallback.onFinished(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        DialogCallback dialogCallback = callback;
                        if (dialogCallback != null) {
                            dialogCallback.onFinished(true);
                        }
                    }
                }, "AllFilesPermissionDialogTaskViewPresenter_showDialog");
    }

    @Override
    protected void removeDialog() {
    }
}
