/*
 * Starts the older sync stack in two phases, and both phases return early when SyncModuleUtils
 * reports cloud sync unavailable. initBeforeCta only watches activity creation. Once the privacy
 * agreement is in place and a host screen appears, StatusManager is told to refresh. initAfterCta
 * then does its registrations on the calling thread: I/O manager, switch observers, account
 * listeners, push processors and the alarm parser. It then submits the account-state and gallery
 * setup to the ThreadUtils executor. State is shared only through singletons such as
 * SwitchManager, StatusManager, SyncInfoPrefUtils and AgentManager; the class itself has no
 * mutable fields.
 */
package cloudsync;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.syncmanager.alarm.AlarmService;
import com.cloud.base.commonsdk.syncmanager.alarm.CloudAlarmManager;
import com.cloud.base.commonsdk.syncmanager.alarm.SyncAlarmParser;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.framework.io.impl.IOTransferManager;
import com.cloud.framework.schedule.impl.TaskSchedule;
import com.cloud.framework.schedule.impl.syncManager.alarm.DisperseSyncManager;
import com.cloud.module.codebook.CodeBookMelbeTec;
import com.cloud.module.privatesafe.PrivateMelbeTec;
import com.cloud.module.record.impl.RecordMelbeTec;
import com.cloud.module.util.Config;
import com.cloud.module.util.SyncInfoPrefUtils;
import com.cloud.module.util.SyncModuleUtils;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.push.PushConstants;
import com.heytap.cloud.push.manager.CloudPushManager;

import app.config3.AppConstants;
import app.context.GlobalContext;
import app.lifecycle.SelfKillUtils;
import utils.CloudLog;
import app.push.CloudMessageDispatcher;
import app.result.convert.StatusManager;
import app.result.convert.StatusPrefs;
import app.melbetec.GalleryMelbeTec;
import app.melbetec.GalleryBigFileMelbeTec;
import app.melbetec.GallerySlimMelbeTec;
import app.contact.file.ContactMelbeTec;
import app.syncmodule.BookmarkMelbeTec;
import app.notesync.NoteMelbeTec;
import app.welrifen.GalleryProviderUtils;
import account.callback.AccountLogoutListener;
import account.callback.AccountStateListener;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;
import push.agent.CalendarMelbeTec;
import push.agent.PushDataTransmitter;
import zalterel.WifiMelbeTec;
import cloud.fendarel.RouterPathClassResolver;
import secure.password.PasswordPreferences;
import task.MainThreadTask;
import peldavan.SwitchManager;
import app.settings.SwitchStateConstants;
import thread.ThreadUtils;
import autosync.AutoSyncState;

import kotlin.LazyKt;

import java.util.Arrays;
import java.util.List;

/**
 * All members are static and no instance is created here.
 */
public class SyncInitManager {
    private static final String TAG = "SyncInitManager";

    /**
     * Each module key is bound to a Kotlin lazy value. No processor is built and no agent is
     * fetched until the push manager first reads that entry, and lazy then keeps that first
     * computed value.
     */
    private static void registerPushHandlers() {
        CloudPushManager pushManager = CloudPushManager.Companion.getInstance();
        // Of the nineteen keys, four get new processor objects: this one, TRIGGER_SYNC and the two
        // legacy keys. The other fifteen resolve to agents by module name.
        pushManager.registerModuleProcessor(PushConstants.Module.CALENDAR_PUSH, LazyKt.lazy(PushDataTransmitter::new));
        pushManager.registerModuleProcessor(PushConstants.Module.TRIGGER_SYNC, LazyKt.lazy(DisperseSyncManager::new));
        pushManager.registerModuleProcessor(PushConstants.Module.BOOKMARK, LazyKt.lazy(SyncInitManager::getBookmarkProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.NEWS, LazyKt.lazy(SyncInitManager::getNewsProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.CALENDAR, LazyKt.lazy(SyncInitManager::getCalendarProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.CALENDAR_GROUP, LazyKt.lazy(SyncInitManager::getCalendarGroupProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.CALENDAR_SHARE, LazyKt.lazy(SyncInitManager::getCalendarShareProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.CALENDAR_GROUP_SHARE, LazyKt.lazy(SyncInitManager::getCalendarGroupShareProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.CLOUD_BACKUP, LazyKt.lazy(SyncInitManager::getCloudBackupProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.CODEBOOK, LazyKt.lazy(SyncInitManager::getCodebookProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.CONTACT, LazyKt.lazy(SyncInitManager::getContactProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.GALLERY, LazyKt.lazy(SyncInitManager::getGalleryProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.GALLERY_DIR, LazyKt.lazy(SyncInitManager::getGalleryDirProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.NOTE, LazyKt.lazy(SyncInitManager::getNoteProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.PRIVATESAFE, LazyKt.lazy(SyncInitManager::getPrivateSafeProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.RECORD, LazyKt.lazy(SyncInitManager::getRecordProvider));
        pushManager.registerModuleProcessor(PushConstants.Module.WIFI, LazyKt.lazy(SyncInitManager::getWifiProvider));
        // Each legacy key gets its own CloudMessageDispatcher, since each lazy calls the
        // constructor separately.
        pushManager.registerModuleProcessor(PushConstants.Module.CALENDAR_LEGACY, LazyKt.lazy(CloudMessageDispatcher::new));
        pushManager.registerModuleProcessor(PushConstants.Module.SAFE_LEGACY, LazyKt.lazy(CloudMessageDispatcher::new));
    }

    /**
     * Walks the eleven router paths in order and returns true at the first path whose resolved
     * class the activity is an instance of, so subclasses of a host match too. A path that
     * resolves to null never matches. Every path checked is logged at warn level; for an activity
     * that matches only CloudSettingsActivity2, eight lines are logged before true is returned.
     */
    private static boolean isLicenseHostActivity(Activity activity) {
        List<String> routerPaths = Arrays.asList(
                "/switchsetting/RecordSettingActivity",
                "/switchsetting/PrivateSafeSettingActivity",
                "/switchsetting/NoteSettingActivity",
                "/switchsetting/GallerySettingActivity",
                "/switchguide/OpenGuideActivity",
                "/switchguide/ModuleSwitchGuideActivity",
                "/switchguide/SwitchGuideActivity",
                "/homepage/CloudSettingsActivity2",
                "/buyguide/CloudScreenToBuyActivity",
                "/oldroute/ElvaVelActivity",
                "/privacy/PrivacyAgreementHostActivity"
        );
        for (String path : routerPaths) {
            Class<?> hostClass = RouterPathClassResolver.resolveDestination(path);
            boolean isHost = hostClass != null && hostClass.isInstance(activity);
            CloudLog.warn(TAG, "[notifyChangeIfLicenseDialogAgreed][licenseAgree] routerPath=" + path + ", hostClass=" + (hostClass == null ? "null" : hostClass.getName()) + ", current=" + activity.getClass().getName() + ", isHost=" + isHost);
            if (isHost) {
                return true;
            }
        }
        return false;
    }

    /**
     * When AldaTor handles the module identified by AppConstants.appSecret, no prefs are written
     * and the alarm is not reset. Otherwise the gallery switch and its two sub-switches are copied
     * into the sync info prefs.
     */
    private static void initGallerySync(Context context, boolean isSwitchOpen) {
        if (AldaTorManager.isCkModule(context, AppConstants.appSecret)) {
            CloudLog.warn(TAG, "[handleGalleryInit] gallery is ck version, skip");
        } else {
            CloudLog.info(TAG, "[handleGalleryInit] handleGallerySwitchChange start, autoSyncOn=" + isSwitchOpen);
            // Runs on a ThreadUtils worker from doGallerySyncInit, so isSwitchOpen is the value
            // read there, not a fresh read.
            SyncInfoPrefUtils.putSyncInfoBoolean(context, "auto_sync_album", isSwitchOpen);
            TaskSchedule.Companion.getInstance().resetAlarm();
            // The two sub-switches are read live from SwitchManager under their album_ keys and
            // stored under keys without that prefix.
            boolean isBackupFileChecked = SwitchManager.getInstance().isSwitchOpen("album_key_gallery_backup_file");
            boolean isCompressChecked = SwitchManager.getInstance().isSwitchOpen("album_key_gallery_slimming");
            CloudLog.info(TAG, "[handleGalleryInit] backupFileState=" + isBackupFileChecked + ", slimmingState=" + isCompressChecked);
            SyncInfoPrefUtils.putSyncInfoBoolean(context, "key_gallery_backup_file", isBackupFileChecked);
            SyncInfoPrefUtils.putSyncInfoBoolean(context, "key_gallery_slimming", isCompressChecked);
            CloudLog.warn(TAG, "[handleGalleryInit] handleGallerySwitchChange done");
        }
    }

    /**
     * Copies the account manager's isLogin2 result into StatusManager; the account listeners below
     * then set the flag on each logout and login.
     */
    private static void setAccountLoginState(Context context) {
        boolean isLogin = CloudAccountManager.getInstance().isLogin2();
        CloudLog.info(TAG, "[handleLicenseAgreeForAccountState] setAccountLoginState=" + isLogin);
        StatusManager.setAccountLoginState(context, isLogin);
    }

    /**
     * Used only as the task that initAfterCta submits; it adds nothing to initOnWorkerThread.
     */
    private static void runWorkerInit(Application application) {
        initOnWorkerThread(application);
    }

    /**
     * These getters are the lazy initializers for registerPushHandlers. Each returns whatever
     * AgentManager holds for its module name at first use, which can be null when no agent is
     * registered under that name.
     */
    private static ISyncAgent getCodebookProvider() {
        return AgentManager.INSTANCE.getAgent("codebook");
    }

    private static ISyncAgent getContactProvider() {
        return AgentManager.INSTANCE.getAgent("contact");
    }

    private static ISyncAgent getGalleryProvider() {
        return AgentManager.INSTANCE.getAgent("album");
    }

    private static ISyncAgent getGalleryDirProvider() {
        return AgentManager.INSTANCE.getAgent("album_dir");
    }

    private static ISyncAgent getNoteProvider() {
        return AgentManager.INSTANCE.getAgent("note");
    }

    private static ISyncAgent getPrivateSafeProvider() {
        return AgentManager.INSTANCE.getAgent("privatesafe");
    }

    private static ISyncAgent getRecordProvider() {
        return AgentManager.INSTANCE.getAgent("record");
    }

    private static ISyncAgent getWifiProvider() {
        return AgentManager.INSTANCE.getAgent("wifi");
    }

    private static ISyncAgent getBookmarkProvider() {
        return AgentManager.INSTANCE.getAgent("bookmark");
    }

    private static ISyncAgent getNewsProvider() {
        return AgentManager.INSTANCE.getAgent("news");
    }

    private static ISyncAgent getCalendarProvider() {
        return AgentManager.INSTANCE.getAgent("calendar");
    }

    private static ISyncAgent getCalendarGroupProvider() {
        return AgentManager.INSTANCE.getAgent("calendar_group");
    }

    private static ISyncAgent getCalendarShareProvider() {
        return AgentManager.INSTANCE.getAgent("calendar_share");
    }

    private static ISyncAgent getCalendarGroupShareProvider() {
        return AgentManager.INSTANCE.getAgent("calendar_group_share");
    }

    private static ISyncAgent getCloudBackupProvider() {
        return AgentManager.INSTANCE.getAgent("cloud_zenvevia");
    }

    /**
     * Reached only for activities that isLicenseHostActivity accepts. Before agreement it
     * registers a listener that runs once. After agreement it notifies only when the activity is
     * the CloudSettingsActivity2 destination, a narrower test than the eleven-path check. Example:
     * after agreement, creating GallerySettingActivity passes the first check but sends nothing.
     */
    private static void notifyChangeIfLicenseDialogAgreed(Application application, Activity activity) {
        boolean hadAgreed = CloudPrivacyManager.isAgreed(application);
        CloudLog.info(TAG, "[notifyChangeIfLicenseDialogAgreed] hadAgreed=" + hadAgreed);
        if (!hadAgreed) {
            // Notify once the user agrees, then stop listening
            CloudPrivacyManager.addAgreeListener(new MainThreadTask() {
                @Override
                public void run() {
                    ThreadUtils.post(StatusManager::notifyChangeIfLicenseAgreed);
                    // Removing itself inside run stops this listener from posting again on a later
                    // agreement event.
                    CloudPrivacyManager.removeAgreeListener(this);
                }
            });
        } else {
            Class<?> licenseHostClass = RouterPathClassResolver.resolveDestination("/homepage/CloudSettingsActivity2");
            boolean isLicenseHostActivity = licenseHostClass != null && licenseHostClass.isInstance(activity);
            CloudLog.info(TAG, "[notifyChangeIfLicenseDialogAgreed][licenseAgree] notifyCheck: current=" + activity.getClass().getSimpleName() + ", isHost=" + isLicenseHostActivity);
            if (isLicenseHostActivity) {
                StatusManager.notifyChangeIfLicenseAgreed();
                CloudLog.info(TAG, "[notifyChangeIfLicenseDialogAgreed][licenseAgree] notifyChangeIfLicenseDialogAgreed done");
            }
        }
    }

    /**
     * Only onActivityCreated acts; the other hooks are required by the interface and left empty.
     * Registered from initBeforeCta, so it sees every activity the application creates after that.
     */
    private static void registerLicenseActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // The host check and the notification run in a task posted through ThreadUtils,
                // not inside the lifecycle call itself.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLicenseHostActivity(activity)) {
                            return;
                        }
                        notifyChangeIfLicenseDialogAgreed(application, activity);
                    }
                });
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    private static void registerAccountCallbacks() {
        // Logout first clears the login flag. It then resets the start-clear flag and the push
        // report id and wipes StatusManager state, stored password data and StatusPrefs. All of
        // this uses the global context, not the context passed to init.
        CloudAccountManager.getInstance().addLogoutListener(new AccountLogoutListener() {
            @Override
            public void onAccountLogout(CloudAccountEntity cloudAccountEntity) {
                CloudLog.warn(TAG, "[onAccountLogout] clear syncData, thread=" + Thread.currentThread().getName());
                Context cxt = GlobalContext.getContext();
                StatusManager.setAccountLoginState(cxt, false);
                SyncInfoPrefUtils.putSyncInfoBoolean(cxt, "key_application_start_is_clear_data", false);
                SyncInfoPrefUtils.setReportPushCpshId("");
                StatusManager.clearState(cxt);
                PasswordPreferences.clearPasswordData(cxt);
                StatusPrefs.clearAll3(cxt);
                CloudLog.warn(TAG, "[onAccountLogout] clear syncData done");
            }
        });
        // Login only sets the flag back to true; prefs cleared at logout are not restored here.
        CloudAccountManager.getInstance().addLoginListener(new AccountStateListener() {
            @Override
            public void onAccountStateChanged(CloudAccountEntity cloudAccountEntity) {
                CloudLog.info(TAG, "[onAccountLogin] setAccountLoginState true, thread=" + Thread.currentThread().getName());
                StatusManager.setAccountLoginState(GlobalContext.getContext(), true);
            }
        });
    }

    /**
     * Each observer is keyed by a switch key in SwitchManager. The first key is the one
     * doGallerySyncInit reads, and the two album_ keys are the ones initGallerySync reads, so the
     * observers and the init path watch the same switches.
     */
    private static void registerSwitchObservers() {
        CloudLog.warn(TAG, "registerMelbeTec");
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_fa2c3dc1d4ae1974", new GalleryMelbeTec());
        SwitchManager.getInstance().addMelbeTec("album_key_gallery_backup_file", new GalleryBigFileMelbeTec());
        SwitchManager.getInstance().addMelbeTec("album_key_gallery_slimming", new GallerySlimMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_109c281b128421c3", new WifiMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_37f0555bc015ecb9", new ContactMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_ce51c144aa9b013c", new CalendarMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_8e12331ce7e7c670", new BookmarkMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_a4569aa137bbcafc", new RecordMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_d8086d7a93f46417", new NoteMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_bd6256cb0a82c861", new CodeBookMelbeTec());
        SwitchManager.getInstance().addMelbeTec("cloud_dalvetec_switch_c60bf88d35f93ff9", new PrivateMelbeTec());
        CloudLog.warn(TAG, "registerMelbeTec end");
    }

    /**
     * Runs on the worker thread from initOnWorkerThread. When the gallery switch is open, it marks
     * AutoSyncState and asks AlarmService to resume. It resets a shared album state above closed
     * whether or not the switch is open, then hands the prefs copy to the executor with the switch
     * value read here.
     */
    private static void doGallerySyncInit(Context context) {
        CloudLog.warn("HandleTaskSync", "SyncInitManager:doGallerySyncInit");
        boolean isSwitchOpen = SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
        CloudLog.info(TAG, "[handleGalleryInit] isAutoSyncOn=" + isSwitchOpen);
        if (isSwitchOpen) {
            AutoSyncState.set(true);
            try {
                Intent intent = new Intent(context, AlarmService.class);
                intent.setAction("heytap.intent.action.gallery3d.HANDLE_GROUP_RESUME");
                // startService can throw, for instance Android's IllegalStateException when the
                // app may not start background services. The catch logs it so that the share-state
                // reset and the prefs copy still run.
                context.startService(intent);
                CloudLog.info(TAG, "[handleGalleryInit] AlarmService started");
            } catch (Exception e) {
                CloudLog.error(TAG, "[handleGalleryInit] startService exception: " + e.getMessage());
            }
        }
        // Any shared album state above closed is reset to closed
        boolean shareState = StatusManager.getGalleryShareAlbumState(context, "album") > SwitchStateConstants.stateClose;
        CloudLog.info(TAG, "[handleGalleryInit] shareState=" + shareState + ", reset to close if needed");
        if (shareState) {
            StatusManager.setGalleryShareAlbumState(context, "album", SwitchStateConstants.stateClose);
        }
        CloudLog.info(TAG, "[handleGalleryInit][licenseAgree] fired, thread=" + Thread.currentThread().getName());
        // isSwitchOpen is captured now, so initGallerySync does not see a switch change made
        // between this read and the executor task.
        ThreadUtils.execute(() -> initGallerySync(context, isSwitchOpen));
    }

    /**
     * Returns at once; the login flag is written later on the executor.
     */
    private static void runAccountStateInit(Context context) {
        CloudLog.info(TAG, "[handleLicenseAgreeForAccountState][licenseAgree] fired, thread=" + Thread.currentThread().getName());
        ThreadUtils.execute(() -> setAccountLoginState(context));
    }

    /**
     * Called from bindApplication; its only work is registering the activity callbacks.
     */
    public static void initBeforeCta(Application application) {
        if (!SyncModuleUtils.isCloudSyncAvailable()) {
            CloudLog.info(TAG, "[initBeforeAgreeCTA] abort: aboveV, skip old sync init");
            return;
        }

        registerLicenseActivityCallbacks(application);
    }

    /**
     * Called from attachApplication. A null application or unavailable cloud sync ends it with
     * only a log line. Otherwise initOnMainThread finishes on the caller's thread before the
     * worker phase is submitted. Push processors, switch observers and account listeners therefore
     * exist before the gallery and account init start.
     */
    public static void initAfterCta(Application application) {
        if (application == null) {
            CloudLog.error(TAG, "[initModuleAfterCtaAgreed] abort: context is null");
            return;
        }
        if (!SyncModuleUtils.isCloudSyncAvailable()) {
            CloudLog.info(TAG, "[initModuleAfterCtaAgreed] abort: aboveV, skip old sync init");
            return;
        }
        CloudLog.info(TAG, "[initModuleAfterCtaAgreed] start");

        initOnMainThread(application);
        ThreadUtils.getExecutor().submit(() -> runWorkerInit(application));

    }

    /**
     * Runs on whatever thread calls it, and initAfterCta calls it directly. IOTransferManager.init
     * comes before the registerScheduler call later in the sequence.
     */
    public static void initOnMainThread(Context context) {
        CloudLog.warn(TAG, "[initOnMainThread][licenseAgree] start, thread=" + Thread.currentThread().getName());
        IOTransferManager.init(context);
        registerSwitchObservers();
        SelfKillUtils.registerCallback();
        Config.initConfig();
        registerAccountCallbacks();
        IOTransferManager.registerScheduler();
        CloudLog.warn(TAG, "[initOnMainThread][licenseAgree] fired, thread=" + Thread.currentThread().getName());
        registerPushHandlers();
        // The alarm manager is obtained lazily and given a SyncAlarmParser as its processor.
        CloudAlarmManager.Companion.getInstanceLazy().registerProcessor(new SyncAlarmParser());
        CloudLog.warn(TAG, "[initOnMainThread][licenseAgree] push and alarm init done");
        CloudLog.info(TAG, "[initOnMainThread] end");
    }

    /**
     * Only GalleryProviderUtils.startSync does all its work inline. The account-state step and the
     * prefs part of the gallery step are handed to ThreadUtils.execute, so this method can return
     * before they finish.
     */
    public static void initOnWorkerThread(Application application) {
        CloudLog.info(TAG, "[initOnWorkerThread] start, thread=" + Thread.currentThread().getName());
        runAccountStateInit(application);
        doGallerySyncInit(application);
        GalleryProviderUtils.startSync(application);
        CloudLog.info(TAG, "[initOnWorkerThread] end");
    }
}
