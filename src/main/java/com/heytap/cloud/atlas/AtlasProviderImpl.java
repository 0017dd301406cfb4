package com.heytap.cloud.atlas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.permission.PermissionCallback;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.heytap.cloud.push.PushConstants;
import com.heytap.cloud.push.manager.CloudPushManager;
import com.heytap.cloud.router.service.AtlasProvider;

import kotlin.LazyKt;
import push.AtlasPushManager;

import java.util.List;

import app.settings.SwitchStateConstants;
import cloud.fendarel.CloudRouter;
import de.AtlasConstants;
import utils.CloudLog;

/**
 * The shared album's router service: its module state and switch, its cache, its permissions and
 * the entries into its pages (the "atlas" routes).
 */
@Route(path = "/atlas/provider")
public class AtlasProviderImpl implements AtlasProvider {
    private static final String TAG = "AtlasProviderImpl";
    private static final String MODULE = "atlas";

    @Override
    public void init(Context context) {
    }

    /** Registers the module's type; its switch starts off until the user or a guide opens it. */
    @Override
    public void initModule(Context context) {
        AtlasSyncHelper.init(context, MODULE, AtlasConstants.ATLAS_TYPE);
        CloudPushManager.Companion.getInstance().registerModuleProcessor(PushConstants.Module.ATLAS, LazyKt.lazy(() -> AtlasPushManager.INSTANCE));
        CloudLog.info(TAG, "initModule switch = " + AtlasSyncHelper.getSwitchState(context));
    }

    /**
     * cmd is a switch state (SwitchStateConstants): any open state turns the shared album on and
     * asks for its full sync, stateClose turns it off.
     */
    @Override
    public void startService(Context context, int cmd) {
        boolean open = cmd != SwitchStateConstants.stateClose;
        AtlasSyncHelper.setSwitchState(context, MODULE, open ? AtlasConstants.STATE_ENABLED : AtlasConstants.STATE_DISABLED);
        if (open) {
            AtlasSyncHelper.startSync(context, MODULE, AtlasConstants.ACTION_FULL_SYNC_WRAPPER);
        }
        CloudLog.info(TAG, "startService cmd = " + cmd);
    }

    /** Drops the atlases held in memory, so the pages load them again from the server. */
    @Override
    public void clearCache() {
        AtlasManager.getInstance().clear();
    }

    @Override
    public void showDialog(FragmentActivity fragmentActivity) {
        CloudRouter.getInstance().route("/atlas/AtlasCreateDialogActivity").navigateWith(fragmentActivity);
    }

    /** Asks for the permissions the album pages need, when some are missing. */
    @Override
    public void checkPermission(Context context) {
        if (!(context instanceof FragmentActivity) || PermissionUtils2.hasPermission(context)) {
            return;
        }
        new PermissionDialog((FragmentActivity) context, "reject_permission_from_share_album_module")
                .requestPermission(PermissionUtils2.getRequiredPermissions(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        CloudLog.info(TAG, "checkPermission granted");
                    }

                    @Override
                    public void onDenied(List<String> rationalePermissions, List<String> deniedPermissions) {
                        CloudLog.warn(TAG, "checkPermission denied " + deniedPermissions);
                    }
                }, false, false);
    }

    /** Opens the shared album's pages with the caller's arguments. */
    @Override
    public void onBackup(Context context, Bundle backupArgs) {
        CloudRouter.getInstance().route("/atlas/AtlasMainActivity").withBundle(backupArgs).navigateWith(context);
    }

    /** A compat notification opens the album pages with its extras; the relay activity ends. */
    @Override
    public void handleIntent(Activity activity, Intent intent) {
        CloudRouter.getInstance().route("/atlas/AtlasMainActivity").withBundle(intent.getExtras()).navigateWith(activity);
        activity.finish();
    }
}
