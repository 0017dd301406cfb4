/*
 * Requests the manage-storage capability as one step of a dialog presenter chain and, once the
 * user answers, turns off sync switches for modules whose AldaTor support check fails. The answer
 * first finishes the step, then scheduleSyncSwitchUpdate moves the switch work to a background
 * thread. There, buildSyncSwitchMap collects the keys to close and SwitchManager applies them in
 * one batch call. A cancelled request finishes the step without touching any switch.
 */
package app.cloud.dialog;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.permission.capability.StorageCapabilityBinding;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import cloud.fendarel.CloudRouter;

import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;

import app.cloud.permission.CloudPermissionManager;
import app.config3.AppConstants;
import app.context.GlobalContext;
import app.settings.SwitchStateConstants;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

import peldavan.SwitchManager;

import thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求同步权限，结果返回后关闭 AldaTor 不支持的模块的同步开关
 */
public class SyncPermissionPresenter extends DialogPresenter<Object> {

    public SyncPermissionPresenter(FragmentActivity owner,
                                   boolean container, boolean cancellable,
                                   IDialogTaskViewModel<Object> viewModel) {
        super(owner, container, cancellable, viewModel);
    }


    /**
     * Holds only the switches to close: one stateClose entry for each module that fails the
     * AldaTor support check. The map is empty when every module is supported.
     */
    private Map<String, Integer> buildSyncSwitchMap(Context context) {
        Map<String, Integer> map = new HashMap<>();
        if (!AldaTorManager.isSupportAldator(context, "com.android.contacts")) {
            map.put("cloud_dalvetec_switch_37f0555bc015ecb9", SwitchStateConstants.stateClose);
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.primaryHost)) {
            map.put("cloud_dalvetec_switch_ce51c144aa9b013c", SwitchStateConstants.stateClose);
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.browserPackage)) {
            map.put("cloud_dalvetec_switch_8e12331ce7e7c670", SwitchStateConstants.stateClose);
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.region)) {
            map.put("cloud_dalvetec_switch_109c281b128421c3", SwitchStateConstants.stateClose);
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.clientId)) {
            map.put("cloud_dalvetec_switch_d8086d7a93f46417", SwitchStateConstants.stateClose);
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.productKey)) {
            map.put("cloud_dalvetec_switch_bd6256cb0a82c861", SwitchStateConstants.stateClose);
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.scheme)) {
            map.put("cloud_dalvetec_switch_a4569aa137bbcafc", SwitchStateConstants.stateClose);
        }
        // One failed check here closes three keys at once, the module switch plus two album keys,
        // so the map holds at most eleven entries.
        if (!AldaTorManager.isSupportAldator(context, AppConstants.appSecret)) {
            map.put("cloud_dalvetec_switch_fa2c3dc1d4ae1974", SwitchStateConstants.stateClose);
            map.put("album_key_gallery_slimming", SwitchStateConstants.stateClose);
            map.put("album_key_gallery_backup_file", SwitchStateConstants.stateClose);
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.getEnvironment())) {
            map.put("cloud_dalvetec_switch_c60bf88d35f93ff9", SwitchStateConstants.stateClose);
        }
        return map;
    }

    private void applySyncSwitches() {
        // Takes the application-wide context, so the work does not depend on the activity that
        // showed the request.
        Context context = GlobalContext.getContext();
        Map<String, Integer> map = buildSyncSwitchMap(context);
        // All closes go through one batch call, and the call is still made when every module is
        // supported and the map is empty.
        SwitchManager.getInstance().setBatchSwitch(map, null, true);
        // Shared album sync is checked apart from the map; when it is unsupported, the routed
        // AtlasProvider service is started with the close state instead of a switch key being set.
        if (!AldaTorManager.isSupportAldatorShareAlbumSync(context, AppConstants.appSecret)) {
            CloudRouter.getInstance().getService(AtlasProvider.class).startService(context, SwitchStateConstants.stateClose);
        }
    }

    @Override
    protected void showDialog(FragmentActivity activity, @Nullable Object data, @Nullable DialogCallback callback) {
        PermissionRequest request = PermissionRequest.builder()
                .setCapabilities(StorageCapabilityBinding.manageStorage)
                .build();

        CloudPermissionManager manager = new CloudPermissionManager();
        manager.requestFromActivity(activity, request, new PermissionCallback() {
            @Override
            public void onResult(List<String> deniedCapabilities) {
                // Denied capabilities are not inspected: any answer first finishes the step, then
                // queues the switch update, while onCancel below does only the first.
                if (callback != null) {
                    callback.onFinished(true);
                }
                scheduleSyncSwitchUpdate();
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFinished(true);
                }
            }
        }, "SyncorePermissionCheckPresenter_showDialog");
    }

    /**
     * Public, so the switch update can also be queued without showing the permission request; each
     * call queues one background run of applySyncSwitches.
     */
    public void scheduleSyncSwitchUpdate() {
        ThreadUtils.runOnBackground(this::applySyncSwitches);
    }

    @Override
    protected void removeDialog() {
    }
}
