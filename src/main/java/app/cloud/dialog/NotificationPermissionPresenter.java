/*
 * Shows the notification-post permission request as one step of a dialog presenter chain. Before
 * asking, it stores the request time and raises a request counter in a persisted key-value store.
 * It then hands a notification capability request to CloudPermissionManager and reports the step
 * finished whether the user answers or cancels.
 */
package app.cloud.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.permission.capability.NotificationAndStorageCapabilities;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import app.cloud.permission.CloudPermissionManager;
import utils.CloudLog;

import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

import kv.store.CachedKvStore;

import java.util.List;

public class NotificationPermissionPresenter extends DialogPresenter<Object> {

    public NotificationPermissionPresenter(FragmentActivity activity,
                                           boolean container, boolean cancellable,
                                           IDialogTaskViewModel<Object> viewModel) {
        super(activity, container, cancellable, viewModel);
    }

    @Override
    protected void showDialog(FragmentActivity activity, @NonNull Object needResult, @Nullable DialogCallback callback) {

        // remember when and how often the permission was requested
        CachedKvStore.getInstance(activity, "com.heytap.cloud_persist_pref").putLong("key_notification_permission_request_date", System.currentTimeMillis());
        // The count defaults to 0 when the key is absent, so the first request writes 1 and the
        // third writes 3.
        int currentCount = CachedKvStore.getInstance(activity, "com.heytap.cloud_persist_pref").getInt("key_notification_permission_request_count", 0);
        CloudLog.d("NotificationPermissionPresenter", "currentCount=" + currentCount);
        CachedKvStore.getInstance(activity, "com.heytap.cloud_persist_pref").putInt("key_notification_permission_request_count", currentCount + 1);

        PermissionRequest request = PermissionRequest.builder()
                .setCapabilities(NotificationAndStorageCapabilities.notificationPost)
                .build();

        CloudPermissionManager manager = new CloudPermissionManager();
        manager.requestFromActivity(activity, request, new PermissionCallback() {
            @Override
            public void onResult(@NonNull List<String> deniedCapabilities) {
                // Denied capabilities are not inspected; the step is marked finished with true
                // either way, so the chain moves on.
                callback.onFinished(true);
            }

            @Override
            public void onCancel() {
                callback.onFinished(true);
            }
        }, "NotificationPermissionPresenter_showDialog");
    }

    /**
     * Nothing to dismiss here, because the request runs through the permission fragment rather
     * than a dialog this presenter holds.
     */
    @Override
    protected void removeDialog() {

    }
}
