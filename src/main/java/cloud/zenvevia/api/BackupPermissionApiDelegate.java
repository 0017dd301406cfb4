/*
 * Handles a DialogHost confirm step by requesting the manage-storage and installed-apps
 * capabilities from the given Fragment, with a fixed description string. A grant runs onConfirm
 * and a rejection runs onCancel. After either, the scene result is recorded only when
 * enableTelemetry is true.
 */
package cloud.zenvevia.api;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.cloud.permission.CloudPermissionManager;
import app.contract.DialogHost;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.permission.capability.StorageAndInstalledAppsCapabilities;

import java.util.List;

public final class BackupPermissionApiDelegate implements DialogHost {
    @Override
    public void showConfirmDialog(@NonNull String scene, @NonNull Fragment host, @NonNull Runnable onConfirm, @NonNull Runnable onCancel, boolean enableTelemetry) {
        PermissionRequest request = PermissionRequest.builder()
                .setCapabilities(StorageAndInstalledAppsCapabilities.manageStorage,
                        StorageAndInstalledAppsCapabilities.installedApps)
                .setDescriptionRes(com.heytap.cloud.R.string.cloud_slide_back_desc)
                .build();
        // The callbacks run the caller's Runnable before tracking; the final argument is a fixed
        // string naming this request.
        new CloudPermissionManager().requestFromFragment(host,request, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                onConfirm.run();
                if (enableTelemetry) {
                    BackupTrackUtil.INSTANCE.trackSceneResult(scene, true);
                }
            }

            @Override
            public void onPermissionRejected(List<String> rejectPermissions) {
                // The rejected permission list is ignored: any rejection callback leads to
                // onCancel and a false scene result.
                onCancel.run();
                if (enableTelemetry) {
                    BackupTrackUtil.INSTANCE.trackSceneResult(scene, false);
                }
            }
        }, "BackupPermissionApiDelegate_requestBackupRestorePermissions");
    }
}
