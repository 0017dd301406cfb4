/*
 * Reacts to package changes on the device by clearing or restoring per-module sync state, and
 * records every handled broadcast as a tracking event. onReceive first returns early on a null
 * intent, when cloud sync is unavailable, or without privacy consent. Removal or data clearing of
 * a known package calls clearAnchor for each mapped module. Clearing resets the module's last sync
 * time and, only on removal, saves its auto-sync flag through SyncInfoPrefUtils. When a package is
 * added, restorePackageModules reads that saved flag back through restoreModuleSync2 and reapplies
 * it as the module switch. After the branches, postActionEvent uploads the action and package
 * name.
 */
package com.heytap.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import account.manager.CloudAccountManager;
import app.config3.AppConstants;
import utils.CloudLog;
import track.CloudTrackManagerV3;
import track.TrackEvents;

import com.cloud.framework.schedule.impl.SyncModuleSupport;
import com.cloud.framework.schedule.impl.TaskSchedule;
import com.cloud.module.util.SyncAgentUtils;
import com.cloud.module.util.SyncInfoPrefUtils;
import com.cloud.module.util.SyncModuleUtils;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import peldavan.SwitchManager;

public class ColorCloudReceiver extends BroadcastReceiver {

    /**
     * Acts only for a non-empty name that SyncModuleSupport reports as a supported provider. Its
     * mapping lists fewer modules than the removal branch in onReceive. The AppConstants.tokenKey
     * package restores "app_layout" but not "desktop", and the private-safe package has no entry
     * here.
     */
    private void restorePackageModules(final Context ctx, String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && SyncModuleSupport.isProviderSupported(pkgName)) {
            if ("com.android.providers.contacts".equals(pkgName)) {
                restoreModuleSync2(ctx, "contact");
                restoreModuleSync2(ctx, "calllogs");
            } else if ("com.android.providers.calendar".equals(pkgName)) {
                restoreModuleSync2(ctx, "calendar_group");
                restoreModuleSync2(ctx, "calendar");
                restoreModuleSync2(ctx, "calendar_group_share");
                restoreModuleSync2(ctx, "calendar_share");
            } else if (AppConstants.secondaryHost.equals(pkgName)) {
                restoreModuleSync2(ctx, "note");
            } else if (AppConstants.clientId.equals(pkgName)) {
                restoreModuleSync2(ctx, "note");
            } else if (AppConstants.browserPackage.equals(pkgName)) {
                restoreModuleSync2(ctx, "bookmark");
                restoreModuleSync2(ctx, "news");
            } else if ("com.android.providers.telephony".equals(pkgName)) {
                restoreModuleSync2(ctx, "sms");
            } else if ("com.android.providers.settings".equals(pkgName)) {
                restoreModuleSync2(ctx, "setting");
            } else if (AppConstants.tokenKey.equals(pkgName)) {
                restoreModuleSync2(ctx, "app_layout");
            } else if (AppConstants.scheme.equals(pkgName)) {
                restoreModuleSync2(ctx, "record");
            } else if (AppConstants.region.equals(pkgName)) {
                restoreModuleSync2(ctx, "wifi");
            }
        }
    }

    /**
     * Null context or empty module is logged and ignored. The work runs on a new thread, so
     * onReceive returns at once.
     */
    private void clearAnchor(Context context, final String module, final boolean resetSwitch) {
        if (context == null) {
            CloudLog.error("ColorCloudReceiver", "clearAnchor context is null");
            return;
        }
        if (TextUtils.isEmpty(module)) {
            CloudLog.error("ColorCloudReceiver", "clearAnchor module is empty");
            return;
        }
        // One thread per call, so a package that maps to several modules clears them concurrently,
        // in no fixed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writes 0L as the last sync time under the arguments (module, 1). This happens on
                // both removal and data clearing.
                SyncInfoPrefUtils.setSyncLastTime(context, module, 1, 0L);
                // Only PACKAGE_REMOVED sets resetSwitch. After PACKAGE_DATA_CLEARED the saved flag
                // and the switch are left untouched.
                if (resetSwitch) {
                    boolean autoSync = false;
                    // For enabled modules, the saved flag copies the "timing_backup_enabled"
                    // switch. For others, it copies the agent's auto-sync setting, and
                    // TaskSchedule.setModuleState(module, false, true) is also called.
                    if (SyncModuleSupport.isEnabledModule(module)) {
                        autoSync = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
                        SyncInfoPrefUtils.setAutoSyncWhenPackageRemove(context, module, autoSync);
                    } else {
                        autoSync = SyncAgentUtils.isAgentAutoSyncEnabled(context, module);
                        SyncInfoPrefUtils.setAutoSyncWhenPackageRemove(context, module, autoSync);
                        CloudLog.warn("ColorCloudReceiver", "clearAnchor setAutoSyncEnabled");
                        TaskSchedule.Companion.getInstance().setModuleState(module, false, true);
                    }
                    // The flag is saved whether or not the user is logged in, but the switch is
                    // pushed only with a login, the same rule restoreModuleSync2 follows.
                    if (CloudAccountManager.getInstance().isLogin2()) {
                        SyncAgentUtils.setModuleSwitchState(context, module, autoSync);
                    }
                }
            }
        }).start();
    }

    /**
     * The package name is the data URI's scheme-specific part, for example
     * "package:com.example.app" gives "com.example.app". It falls back to "" when there is no data
     * or no such part. An empty action uploads nothing.
     */
    private void postActionEvent(Intent intent, String action) {
        if (!TextUtils.isEmpty(action)) {
            String pkgName = "";
            Uri uri = intent.getData();
            if (uri != null) {
                pkgName = uri.getSchemeSpecificPart();
            }
            if (pkgName == null) {
                pkgName = "";
            }
            CloudTrackManagerV3.getInstance().upload2(TrackEvents.broadcastColorParams(action, pkgName));
        }
    }

    /**
     * Runs on the receiver's thread, unlike clearAnchor. Modules that SyncModuleSupport doesn't
     * know are skipped. The flag read here is the one clearAnchor saved when the package was
     * removed.
     */
    private void restoreModuleSync2(Context ctx, String module) {
        if (!TextUtils.isEmpty(module) && SyncModuleSupport.isKnownModule(module)) {
            boolean enabled = SyncInfoPrefUtils.isAutoSyncWhenPackageRemove(ctx, module);
            if (CloudAccountManager.getInstance().isLogin2()) {
                SyncAgentUtils.setModuleSwitchState(ctx, module, enabled);
            }
            if (CloudLog.printLogEnabled) {
                CloudLog.debug("ColorCloudReceiver", "restoreModuleSync(), module = " + module + ", enabled = " + enabled);
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("ColorCloudReceiver", "onReceive.");
        }

        if (intent == null) {
            return;
        }

        // This and the privacy check return before postActionEvent, so broadcasts stopped here are
        // not tracked.
        if (!SyncModuleUtils.isCloudSyncAvailable()) {
            CloudLog.error("ColorCloudReceiver", "over os15 can not run");
            return;
        }

        if (!CloudPrivacyManager.isAgreed(context)) {
            return;
        }
        String action = intent.getAction();
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("ColorCloudReceiver", "onReceive action: " + action);
        }

        if ("android.intent.action.PACKAGE_REMOVED".equals(action)
                || "android.intent.action.PACKAGE_DATA_CLEARED".equals(action)) {
            // Decides whether clearAnchor also saves the auto-sync flag. Data clearing passes
            // false.
            boolean resetSwitch = "android.intent.action.PACKAGE_REMOVED".equals(action);
            Uri uri = intent.getData();
            if (uri != null) {
                // For package broadcasts the data URI has the form "package:<name>", so this
                // yields the bare package name.
                String pkgName = uri.getSchemeSpecificPart();
                if (CloudLog.printLogEnabled) {
                    CloudLog.debug("ColorCloudReceiver", "ColorCloudReceiver package removed or cleared, pkgName = " + pkgName);
                }
                // The first matching branch wins. equals is called on each constant, so the
                // AppConstants values must be non-null.
                if ("com.android.providers.contacts".equals(pkgName)) {
                    clearAnchor(context, "contact", resetSwitch);
                    clearAnchor(context, "calllogs", resetSwitch);
                } else if ("com.android.providers.calendar".equals(pkgName)) {
                    clearAnchor(context, "calendar_group", resetSwitch);
                    clearAnchor(context, "calendar", resetSwitch);
                    clearAnchor(context, "calendar_group_share", resetSwitch);
                    clearAnchor(context, "calendar_share", resetSwitch);
                } else if (AppConstants.secondaryHost.equals(pkgName)) {
                    clearAnchor(context, "note", resetSwitch);
                } else if (AppConstants.clientId.equals(pkgName)) {
                    clearAnchor(context, "note", resetSwitch);
                } else if (AppConstants.browserPackage.equals(pkgName)) {
                    clearAnchor(context, "bookmark", resetSwitch);
                    clearAnchor(context, "news", resetSwitch);
                } else if ("com.android.providers.telephony".equals(pkgName)) {
                    clearAnchor(context, "sms", resetSwitch);
                } else if ("com.android.providers.settings".equals(pkgName)) {
                    clearAnchor(context, "setting", resetSwitch);
                } else if (AppConstants.tokenKey.equals(pkgName)) {
                    clearAnchor(context, "app_layout", resetSwitch);
                    clearAnchor(context, "desktop", resetSwitch);
                } else if (AppConstants.scheme.equals(pkgName)) {
                    clearAnchor(context, "record", resetSwitch);
                } else if (AppConstants.region.equals(pkgName)) {
                    clearAnchor(context, "wifi", resetSwitch);
                } else if (AppConstants.tokenKey.equals(pkgName)) {
                    clearAnchor(context, "desktop", resetSwitch);
                } else if (AppConstants.getPrivateSafePackage().equals(pkgName)) {
                    clearAnchor(context, "privatesafe", resetSwitch);
                }
            }
        } else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            Uri uri2 = intent.getData();
            if (uri2 != null) {
                String pkgName2 = uri2.getSchemeSpecificPart();
                if (CloudLog.printLogEnabled) {
                    CloudLog.debug("ColorCloudReceiver", "ColorCloudReceiver package add, pkgName = " + pkgName2);
                }
                restorePackageModules(context, pkgName2);
            }
        } else if ("com.heytap.cloud.action.UPDATE_SCENE_OCR_DATA".equals(action)) {
            // only tracked below
        } else if ("com.heytap.cloud.action.UPDATE_DICTIONARY_DATA".equals(action)) {
            // only tracked below
        } else if ("heytap.intent.action.gallery3d.FACE_CLUSTER_REQUEST_TRIGGER".equals(action)) {
            // only tracked below
        } else if ("heytap.intent.action.gallery3d.HANDLE_GROUP_RESUME".equals(action)) {
            // only tracked below
        }
        // Runs for every action that passed the early checks, including ones that matched no
        // branch.
        postActionEvent(intent, action);
    }
}
