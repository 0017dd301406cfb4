/*
 * Builds the grouped list of on/off items for the sync settings menu and applies changes to them.
 * getSwitchGroups reads the current state of each item from StatusPrefUtils, adding some items
 * only when a device, user, login or module condition holds. setSwitchesEnabled writes new states
 * back to the same preferences and, for keys registered in the constructor, runs a follow-up
 * action such as starting a module sync. Item keys are preference keys, so a key taken from the
 * groups is the key to pass back to setSwitchesEnabled.
 */
package app.sync.settings;

import com.heytap.cloud.R;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.util.Consumer;

import com.heytap.cloud.commonbase.utils.SystemUserHelper;
import com.heytap.cloud.crossbrand.CrossBrand;
import com.heytap.cloud.crossbrand.CrossBrandManager;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;
import com.heytap.cloud.sync.module.constants.SyncModuleType;

import account.manager.CloudAccountManager;

import app.config3.AppConstants;

import app.settings.SwitchStateConstants;

import app.shortcut.ShortcutUtils;

import cloud.fendarel.CloudRouter;

import xc.feature.FindMyPhoneMgr;

import status.StatusPrefUtils;

import peldavan.SwitchManager;

import sync.category.CategoryList;

import sync.config.SyncModuleConfig;

import sync.module.SyncModuleConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SyncSwitchMenuBuilder {

    private final Context context;
    private final CloudSyncCoreProvider syncCoreProvider;
    /**
     * Maps a preference key to the action run after that key is written; keys absent from the map
     * are only stored.
     */
    private final Map<String, Consumer<Boolean>> consumers;

    public SyncSwitchMenuBuilder(Context context) {
        this.context = context;
        this.consumers = new HashMap<>();
        // The sync provider is looked up once here and used by every module sync handler.
        this.syncCoreProvider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
        consumers.put("key_cloud_banner_key_sync_switch_state", this::onCloudBannerChanged);
        consumers.put("key_backup_id_backup_enabled", SyncSwitchMenuBuilder::onBackupChanged);
        consumers.put("key_gallery_id_key_sync_switch_state", this::onGallerySwitchChanged);
        consumers.put("key_contact_id_key_sync_switch_state", this::onContactsSwitchChanged);
        consumers.put("key_personalsafe_id_key_sync_switch_state", this::onPersonalSafeChanged);
        consumers.put("key_calendar_id_key_sync_switch_state", this::onCalendarChanged);
        consumers.put("key_bookmark_id_key_sync_switch_state", this::onBookmarkChanged);
        consumers.put("key_codebook_id_key_sync_switch_state", this::onCodebookChanged);
    }

    @WorkerThread
    @NonNull
    public List<CategoryList> getSwitchGroups() {
        List<CategoryList> groups = new ArrayList<>();
        groups.add(buildAllSwitchGroup(context));
        groups.add(buildSettingsGroup(context));
        CategoryList crossBrand = buildCrossBrandGroup(context);
        if (crossBrand != null) {
            groups.add(crossBrand);
        }
        return groups;
    }

    @WorkerThread
    public void setSwitchesEnabled(@NonNull List<String> keys, boolean enabled) {
        // Each key is written before its handler runs, so a handler that reads preferences sees
        // the new value. Example: the gallery switch and manage space keys with enabled false
        // store false for both, start a gallery module sync, and do nothing more for manage space.
        for (String key : keys) {
            StatusPrefUtils.setBoolean(context, key, enabled);
            Consumer<Boolean> consumer = consumers.get(key);
            if (consumer != null) consumer.accept(enabled);
        }
    }

    private CategoryList buildAllSwitchGroup(Context context) {
        List<CategoryList.CategoryItem> items = new ArrayList<>();
        items.add(new CategoryList.CategoryItem("key_all_switch", context.getString(R.string.cloud_myself_all_switch),
                StatusPrefUtils.getBoolean3(context, "key_all_switch")));
        // Holds only the master key_all_switch item, under an empty title.
        return new CategoryList("", items);
    }

    private CategoryList buildCrossBrandGroup(Context context) {
        CloudAppBaseResponse<List<CrossBrand>> res = CrossBrandManager.INSTANCE.getCrossBrands(context, false);
        // Returns null when the fetch fails or yields null or no brands, and again below when
        // every brand is hidden, so getSwitchGroups leaves the group out.
        if (!res.isSucceed() || res.data == null || res.data.isEmpty()) return null;

        List<CategoryList.CategoryItem> items = new ArrayList<>();
        for (CrossBrand brand : res.data) {
            if (!brand.isDisplay()) continue;
            // Each brand's id is used directly as its preference key.
            items.add(new CategoryList.CategoryItem(brand.getBrand(), brand.getTitle(),
                    StatusPrefUtils.getBoolean3(context, brand.getBrand())));
        }
        if (items.isEmpty()) return null;
        return new CategoryList(context.getString(R.string.tool_title), items);
    }

    /**
     * Items are listed in the order they are added here, and conditional items are skipped rather
     * than shown as off. Several keys, such as discount, lucky center, online service, restore and
     * contact recovery, are the same preferences HomePageMenuEntryRepository reads to show its
     * menu entries.
     */
    private CategoryList buildSettingsGroup(Context context) {
        List<CategoryList.CategoryItem> items = new ArrayList<>();
        items.add(new CategoryList.CategoryItem("key_home_manage_space",
                context.getString(R.string.cloud_myself_manage_space),
                StatusPrefUtils.getBoolean3(context, "key_home_manage_space")));
        // 顶部提示
        items.add(new CategoryList.CategoryItem("key_cloud_banner_key_sync_switch_state",
                context.getString(R.string.cloudlistview_change_title_checkstate),
                StatusPrefUtils.getBoolean3(context, "key_cloud_banner_key_sync_switch_state")));
        // 主人模式
        if (SystemUserHelper.isSystemUser(context)) {
            // Daily backup appears only for the system user; its key has a handler that closes the
            // timing_backup_enabled switch when this switch is turned off.
            items.add(new CategoryList.CategoryItem("key_backup_id_backup_enabled",
                    context.getString(R.string.cloud_myself_daily_backup),
                    StatusPrefUtils.getBoolean3(context, "key_backup_id_backup_enabled")));
        }
        if (FindMyPhoneMgr.getInstance().isFindPhoneSupported(context)) {
            items.add(new CategoryList.CategoryItem("key_home_find_device",
                    context.getString(R.string.cloud_myself_find_device_up_title),
                    StatusPrefUtils.getBoolean3(context, "key_home_find_device")));
        }
        // Per-module sync items sit between find device and the mobile data switch.
        items.addAll(buildSyncModuleGroup(context));
        items.add(new CategoryList.CategoryItem("is_gprs_use_enable",
                context.getString(R.string.cloud_myself_data_switch_summary),
                StatusPrefUtils.getBoolean3(context, "is_gprs_use_enable")));
        items.add(new CategoryList.CategoryItem("key_more_restore_key_sync_switch_state",
                context.getString(R.string.cloud_myself_format_back),
                StatusPrefUtils.getBoolean3(context, "key_more_restore_key_sync_switch_state")));
        // Shown only when the contact sync module is enabled, matching the condition
        // HomePageMenuEntryRepository applies to its contact recovery entry.
        if(SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CONTACT.getModuleId())) {
            items.add(new CategoryList.CategoryItem("key_home_recovery_contact",
                    context.getString(R.string.cloud_myself_recovery_contact),
                    StatusPrefUtils.getBoolean3(context, "key_home_recovery_contact")));
        }
        items.add(new CategoryList.CategoryItem("key_home_help_center",
                context.getString(R.string.cloud_myself_help_center),
                StatusPrefUtils.getBoolean3(context, "key_home_help_center")));
        items.add(new CategoryList.CategoryItem("key_cloud_wap_key_sync_switch_state",
                context.getString(R.string.cloud_myself_permission_Statement),
                StatusPrefUtils.getBoolean3(context, "key_cloud_wap_key_sync_switch_state")));
        // The account item is listed only while no account is logged in.
        if (!CloudAccountManager.getInstance().isLogin2()) {
            items.add(new CategoryList.CategoryItem("key_account_login_key_sync_switch_state",
                    context.getString(R.string.account_info),
                    StatusPrefUtils.getBoolean3(context, "key_account_login_key_sync_switch_state")));
        }
        items.add(new CategoryList.CategoryItem("key_mine_discount",
                context.getString(R.string.cloud_common_discount),
                StatusPrefUtils.getBoolean3(context, "key_mine_discount")));
        items.add(new CategoryList.CategoryItem("key_mine_lucky_center",
                context.getString(R.string.cloud_myself_lucky_center_name),
                StatusPrefUtils.getBoolean3(context, "key_mine_lucky_center")));
        items.add(new CategoryList.CategoryItem("key_home_online_server",
                context.getString(R.string.shortcut_label_online_service),
                StatusPrefUtils.getBoolean3(context, "key_home_online_server")));
        // The desktop icon item appears only when the app's package is in the shortcut
        // uninstallable list, the same check used for the home page shortcut entry.
        if (ShortcutUtils.isPackageInUninstallableList(context.getPackageName())) {
            items.add(new CategoryList.CategoryItem("key_add_desktop_icon",
                    context.getString(R.string.add_desktop_icon),
                    StatusPrefUtils.getBoolean3(context, "key_add_desktop_icon")));
        }
        return new CategoryList("", items);
    }

    private List<CategoryList.CategoryItem> buildSyncModuleGroup(Context context) {
        // Keeps the module order from getModuleIds and drops modules whose config has isShowTip
        // false. Each item uses the module's feature key as both its id and its preference key,
        // and its title resource as the label.
        List<String> moduleIds = SyncModuleConfigManager.getModuleIds();
        List<SyncModuleConfig> modules = new ArrayList<>();
        for (String moduleId : moduleIds) {
            SyncModuleConfig moduleInfo = SyncModuleConfigManager.loadModuleInfo(context, moduleId);
            if (moduleInfo.isShowTip()) modules.add(moduleInfo);
        }
        List<CategoryList.CategoryItem> items = new ArrayList<>();
        for (SyncModuleConfig module : modules) {
            items.add(new CategoryList.CategoryItem(module.getFeatureKey(),
                    context.getString(module.getDisplayTitleResId()),
                    StatusPrefUtils.getBoolean3(context, module.getFeatureKey())));
        }
        return items;
    }

    /**
     * Like the other module handlers, ignores the new value and starts a sync of its module
     * whether the switch was turned on or off; here the module is phone_guardian.
     */
    private void onCloudBannerChanged(Boolean enable) {
        syncCoreProvider.syncModule(context, "phone_guardian");
    }

    /**
     * Static because it needs no instance state. Turning the switch off also closes
     * timing_backup_enabled; turning it on leaves that switch as it is.
     */
    private static void onBackupChanged(Boolean enable) {
        if (!enable) {
            SwitchManager.getInstance().setSwitch(
                    "timing_backup_enabled", SwitchStateConstants.stateClose, false, null);
        }
    }

    private void onGallerySwitchChanged(Boolean enable) {
        syncCoreProvider.syncModule(context, AppConstants.galleryModule);
    }

    /**
     * Contacts uses a literal module name, while the other handlers take theirs from AppConstants.
     */
    private void onContactsSwitchChanged(Boolean enable) {
        syncCoreProvider.syncModule(context, "com.android.contacts");
    }

    private void onPersonalSafeChanged(Boolean enable) {
        syncCoreProvider.syncModule(context, AppConstants.getPersonalSafeModule());
    }

    private void onCalendarChanged(Boolean enable) {
        syncCoreProvider.syncModule(context, AppConstants.calendarModule);
    }

    private void onBookmarkChanged(Boolean enable) {
        syncCoreProvider.syncModule(context, AppConstants.bookmarkModule);
    }

    private void onCodebookChanged(Boolean enable) {
        syncCoreProvider.syncModule(context, AppConstants.codebookModule);
    }
}
