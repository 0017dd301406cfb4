/*
 * Maps each settings entry of the cloud app to a string key and a FeatureHandler that supplies its
 * display title, decides whether it is offered, and reacts when its switch is toggled. Callers
 * reach the behaviour through getHandler and the key through getKey. Constants that override
 * nothing keep the base defaults: a null title, always available, and no toggle action. Most sync
 * entries open the matching SyncTypes switch through SwitchController when switched on, and only
 * the backup entry has a separate path for switching off. Handlers keep no state and fetch the
 * application context and services afresh on each call.
 */
package com.heytap.cloud.model;

import com.heytap.cloud.R;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.heytap.cloud.cloudswitch.bean.SwitchAction;
import com.heytap.cloud.cloudswitch.bean.UserAction;
import com.heytap.cloud.cloudswitch.controller.SwitchController;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.router.service.BackupProvider;
import com.heytap.cloud.router.service.CloudSyncCoreProvider;

import request.SwitchRequest;

import router.ServiceLocator;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;

import u3.FeatureAvailability;
import syncstate.SyncStateChecker;

import app.account2.AccountManager;

import app.util2.PackageUtils;

import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager;
import zd.PeldaVanManagerHolder;
import zd.SyncTypes;

import app.support.AppContextHolder;

public enum AppFeature {
    /**
     * Plain base handler: its title is null, it is always available, and toggling it runs nothing.
     */
    ALL("key_all_switch", new FeatureHandler()),
    MANAGE_CLOUD("key_home_manage_space", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.space_manage);
        }
    }),
    BANNER("key_cloud_banner_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.sync_personalize);
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            // isChecked is never read, so the same account sync for the "phone_guardian" module
            // runs whether the switch goes on or off.
            ServiceLocator.getInstance().getService(CloudSyncCoreProvider.class)
                    .syncWithAccount(getContext(), "phone_guardian");
        }
    }),
    CLOUD_BACKUP("key_backup_id_backup_enabled", new FeatureHandler() {
        @Override
        public String getTitle() {
            // Unlike the other entries, the title is the backup service's summary text rather than
            // a fixed string resource, looked up through ServiceLocator on every call, so it can
            // differ between reads.
            BackupProvider backupProvider = ServiceLocator.getInstance().getService(BackupProvider.class);
            return backupProvider.getSummary();
        }

        @Override
        public boolean isAvailable() {
            // The backup entry is hidden when AppUtils reports that the device does not support
            // backup.
            return AppUtils.isBackupSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean enabled) {
            // Turning off goes through PeldaVanManager. It passes the current backup switch
            // state and a request marked as a user click that carries this device's id. Turning on
            // goes through SwitchController instead.
            if (!enabled) {
                SwitchRequest request = new SwitchRequest();
                request.setSwitchAction(SwitchAction.USER_CLICK);
                request.setUserAction(UserAction.USER_CLICK);
                request.setDeviceId(DeviceUtils.getDeviceId());
                PeldaVanManager peldaVanManager = PeldaVanManagerHolder.getManager();
                int switchState = peldaVanManager.getSwitchState(SyncTypes.BACKUP, false);
                peldaVanManager.closeSwitch(getContext(), SyncTypes.BACKUP, switchState, request);
                return;
            }
            // Reached only when enabled is true; opening passes just the context and sync type,
            // with no request object or current switch state as the closing path needs.
            SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.BACKUP);
        }
    }),
    FIND_PHONE("key_home_find_device", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.sync_find_device);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isFindPhoneSupported(getContext());
        }
    }),
    GALLERY("key_gallery_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.key_gallery_key);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isGallerySupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            // When FeatureAvailability does not report the "album" module as supported, an account
            // sync for that module starts on every toggle, on or off, before any switch is opened.
            // CONTACT, PRIVATE_SAFE, CALENDAR, BROWSER and CODEBOOK follow the same order with
            // their own module names.
            if (!FeatureAvailability.INSTANCE.isSupported(getContext(), "album")) {
                ServiceLocator.getInstance().getService(CloudSyncCoreProvider.class)
                        .syncWithAccount(getContext(), "album");
            }
            // Switching off makes no SwitchController call here; only the account sync above may
            // run.
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.ALBUM);
            }
        }
    }),
    CONTACT("key_contact_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.key_contact_key);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isContactSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (!FeatureAvailability.INSTANCE.isSupported(getContext(), "contact")) {
                ServiceLocator.getInstance().getService(CloudSyncCoreProvider.class)
                        .syncWithAccount(getContext(), "contact");
            }
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.CONTACT);
            }
        }
    }),
    NOTE("key_note_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.note_syncable);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isNoteSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            // NOTE, like RECORD, AI_MEMORY and WLAN, has no module check, so switching it off runs
            // nothing at all.
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.NOTE);
            }
        }
    }),
    RECORD("key_record_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.record_title);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isRecordSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.RECORD);
            }
        }
    }),
    PRIVATE_SAFE("key_personalsafe_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.private_safe);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isPrivateSafeSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (!FeatureAvailability.INSTANCE.isSupported(getContext(), "privatesafe")) {
                ServiceLocator.getInstance().getService(CloudSyncCoreProvider.class)
                        .syncWithAccount(getContext(), "privatesafe");
            }
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.PRIVATE_SAFE);
            }
        }
    }),
    AI_MEMORY("key_ai_memory_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.ai_walnut_title);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isAiMemorySupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.AI_MEMORY);
            }
        }
    }),
    CALENDAR("key_calendar_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.key_calendar_key);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isCalendarSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (!FeatureAvailability.INSTANCE.isSupported(getContext(), "calendar")) {
                ServiceLocator.getInstance().getService(CloudSyncCoreProvider.class)
                        .syncWithAccount(getContext(), "calendar");
            }
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.CALENDAR);
            }
        }
    }),
    BROWSER("key_bookmark_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.key_browser_sync_title);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isBookmarkSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (!FeatureAvailability.INSTANCE.isSupported(getContext(), "bookmark")) {
                ServiceLocator.getInstance().getService(CloudSyncCoreProvider.class)
                        .syncWithAccount(getContext(), "bookmark");
            }
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.BOOKMARK);
            }
        }
    }),
    /**
     * No isAvailable override, so the base handler reports WLAN as available on every device.
     */
    WLAN("key_wifi_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.sync_wlan_title);
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.WIFI);
            }
        }
    }),
    CODEBOOK("key_codebook_id_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.sync_password_title);
        }

        @Override
        public boolean isAvailable() {
            return SyncStateChecker.isCodebookSupported(getContext());
        }

        @Override
        public void onSwitchChanged(boolean isChecked) {
            if (!FeatureAvailability.INSTANCE.isSupported(getContext(), "codebook")) {
                ServiceLocator.getInstance().getService(CloudSyncCoreProvider.class)
                        .syncWithAccount(getContext(), "codebook");
            }
            if (isChecked) {
                SwitchController.SwitchControllerInstance.getInstance().openSwitch(getContext(), SyncTypes.CODEBOOK);
            }
        }
    }),
    /**
     * From here down the entries override only the title, apart from ACCOUNT and DESKTOP_ICON
     * which also decide availability; toggling any of them does nothing.
     */
    CLOUD_DISK("is_gprs_use_enable", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.sync_gprs_title);
        }
    }),
    RESTORE("key_more_restore_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.restore_clound_data);
        }
    }),
    RECOVERY_CONTACT("key_home_recovery_contact", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.recovery_contact);
        }
    }),
    HELP_CENTER("key_home_help_center", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.usercenter_setting_help_centegr);
        }
    }),
    CLOUD_WEB("key_cloud_wap_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.web_page);
        }
    }),
    ACCOUNT("key_account_login_key_sync_switch_state", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.account_manager);
        }

        @Override
        public boolean isAvailable() {
            // Inverted check: the account entry is offered only while no user is logged in, and
            // stops being offered once login has happened.
            return !AccountManager.getInstance().isLogin();
        }
    }),
    DISCOUNT("key_mine_discount", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.vip_exclusive);
        }
    }),
    LUCKY_CENTER("key_mine_lucky_center", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.lucky_center);
        }
    }),
    ONLINE_SERVER("key_home_online_server", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.sync_online_service);
        }
    }),
    DESKTOP_ICON("key_add_desktop_icon", new FeatureHandler() {
        @Override
        public String getTitle() {
            return getContext().getString(R.string.desktop_shortcut);
        }

        @Override
        public boolean isAvailable() {
            // Asks PackageUtils whether a shortcut can be added for this app's own package name.
            return PackageUtils.canAddShortcut(getContext().getPackageName());
        }
    });

    /**
     * Set once per constant; each handler instance is created when the enum class initializes and
     * is shared by every caller of getHandler.
     */
    private final FeatureHandler handler;
    /**
     * Stored verbatim from the constant's literal; nothing here checks that keys are unique across
     * constants.
     */
    private final String key;

    AppFeature(String key, FeatureHandler handler) {
        this.key = key;
        this.handler = handler;
    }

    public FeatureHandler getHandler() {
        return handler;
    }

    public String getKey() {
        return key;
    }

    /**
     * Base behaviour for every constant; the anonymous subclasses above override only the methods
     * whose behaviour differs from these defaults.
     */
    public static class FeatureHandler {

        /**
         * Defaults to null, which the ALL constant keeps, so code that shows titles must cope with
         * a null value.
         */
        @MainThread
        public String getTitle() {
            return null;
        }

        /**
         * Defaults to true; overrides call into SyncStateChecker, AppUtils, AccountManager and
         * PackageUtils, which is why it carries the worker-thread annotation.
         */
        @WorkerThread
        public boolean isAvailable() {
            return true;
        }

        /**
         * Default does nothing, so constants without an override ignore toggles; overrides start
         * account syncs and switch changes from here.
         */
        @WorkerThread
        public void onSwitchChanged(boolean isChecked) {

        }

        /**
         * 返回全局context
         *
         * @return context
         */
        protected Context getContext() {
            // Fetched from AppContextHolder on each call instead of being stored, so handlers,
            // which live as long as the enum, hold no context reference of their own.
            return AppContextHolder.getContext();
        }
    }
}
