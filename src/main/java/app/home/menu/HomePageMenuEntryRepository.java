/*
 * Decides which entries of the home page menu are shown, returning a map from menu item resource
 * id to visibility. getMenuItemVisibility reads the export flag once and passes it to one check
 * per entry. Most checks are local preference reads, but the discount check may make a server
 * request, so the whole call can block on the network. The preference keys read here are the same
 * keys that SyncSwitchMenuBuilder lists and writes.
 */
package app.home.menu;

import com.heytap.cloud.R;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.google.gson.JsonObject;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.sync.module.constants.SyncModuleType;

import account.manager.CloudAccountManager;

import app.netrequest.RequestExecutor;

import app.shortcut.ShortcutUtils;

import cloud.daltatix.api.HomepageApi;

import status.StatusPrefUtils;

import sync.module.SyncModuleConfigManager;

import utils.CloudLog;

public class HomePageMenuEntryRepository {
    private static final String TAG = "HomePageMenuEntryRepository";

    private final Context context;

    public HomePageMenuEntryRepository(Context context) {
        this.context = context;
    }

    /**
     * Evaluates the six entries in sequence and logs the elapsed milliseconds, which include the
     * time of any discount request.
     */
    public SparseBooleanArray getMenuItemVisibility() {
        long start = System.currentTimeMillis();
        final boolean foreignExport = AppUtils.isFeatureEnabled();
        SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
        sparseBooleanArray.put(R.id.action_lucky_center, isLuckyCenterEnabled(foreignExport));
        sparseBooleanArray.put(R.id.action_online_service, isOnlineServerVisible(foreignExport));
        sparseBooleanArray.put(R.id.action_discount_exchange, isDiscountAvailable(foreignExport));
        sparseBooleanArray.put(R.id.action_restore_contact, isContactRecoveryVisible(foreignExport));
        sparseBooleanArray.put(R.id.action_recycler_bin, isRestoreSyncVisible(foreignExport));
        // The desktop shortcut entry needs all the lucky center conditions plus two shortcut
        // conditions, so it is hidden once a shortcut is already pinned.
        sparseBooleanArray.put(R.id.action_desktop_shortcut, isLuckyCenterAvailable(foreignExport));
        CloudLog.info(TAG, "getMenuItemVisibility cost = " + (System.currentTimeMillis() - start));
        return sparseBooleanArray;
    }

    private boolean isLuckyCenterAvailable(boolean foreignExport) {
        return !foreignExport
                && StatusPrefUtils.getBoolean(context, "key_mine_lucky_center")
                && ShortcutUtils.isPackageInUninstallableList(context.getPackageName())
                && !ShortcutUtils.isShortcutPinned(context);
    }

    /**
     * Checks the local switch and the login before building the request, so no network call is
     * made when either fails. Unlike the other checks, the export flag is sent to the server
     * rather than short-circuiting. A failed response, or a null or false data field, yields
     * false.
     */
    private boolean isDiscountAvailable(boolean foreignExport) {
        if (!StatusPrefUtils.getBoolean(context, "key_mine_discount")) {
            return false;
        }
        if (!CloudAccountManager.getInstance().isLogin2()) {
            return false;
        }
        HomepageApi homepageApi = RequestExecutor.createDefaultService(HomepageApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("foreignExport", foreignExport);
        CloudAppBaseResponse<Boolean> response = RequestExecutor.executeAndTrack(homepageApi.showRedeemCode(jsonObject));
        CloudLog.debug(TAG, "showRedeemCode " + response);
        return response.isSucceed() && Boolean.TRUE.equals(response.data);
    }

    private boolean isLuckyCenterEnabled(boolean foreignExport) {
        return !foreignExport
                && StatusPrefUtils.getBoolean(context, "key_mine_lucky_center");
    }

    private boolean isOnlineServerVisible(boolean foreignExport) {
        return !foreignExport
                && StatusPrefUtils.getBoolean(context, "key_home_online_server");
    }

    private boolean isRestoreSyncVisible(boolean foreignExport) {
        return !foreignExport
                && StatusPrefUtils.getBoolean(context, "key_more_restore_key_sync_switch_state");
    }

    /**
     * Also requires the contact sync module to be enabled, the same condition
     * SyncSwitchMenuBuilder applies before listing this switch.
     */
    private boolean isContactRecoveryVisible(boolean foreignExport) {
        return !foreignExport
                && StatusPrefUtils.getBoolean(context, "key_home_recovery_contact")
                && SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CONTACT.getModuleId());
    }
}
