/*
 * Runs the app's startup in stages. attachBaseContext installs MultiDex, stops the process if the
 * device user is still locked, and sets up the global context, datastores and router. onCreate
 * repeats the lock check, initializes early components and core services, and binds sync core. It
 * then runs the post-privacy stage either at once or from an agree listener. Each stage is wrapped
 * in start/end markers on the startup monitor. Heavy or late work goes through ThreadUtils or a
 * delayed post so it stays off the startup path.
 */
package app.init;

import track.DatabaseTrackHelper;
import track.TrackCallback2;
import track.TrackEvents;
import track.VipTrackHelper;
import track.CloudTrackManagerV3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.cloud.init.business.push.CloudPushProcessorInit;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.AppVersionUtils;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.commonbase.utils.ProcessUtils;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.commonbase.utils.SystemUserHelper;
import com.heytap.cloud.commonbase.utils.WakeLockUtils;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.privacyapi.LicenseController;
import com.heytap.cloud.push.manager.CloudPushManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.router.service.DalneTiaProvider;
import com.heytap.cloud.router.service.DataDownloadProvider;
import com.heytap.cloud.router.service.IBuyGuideProvider;
import com.heytap.cloud.router.service.IPriveLixProvider;
import com.heytap.cloud.router.service.IPerformanceProvider;
import com.heytap.cloud.router.service.P2QMigrateProvider;
import com.heytap.cloud.router.service.ProfileProvider;
import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.router.service.WebProvider;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;
import com.heytap.cloud.storage.datastore.DatastoreHelper;
import com.heytap.common.util.NetworkUtil;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNodeStrategyEnum;
import com.platform.usercenter.tech_support.visit.util.UcVisitPkgUtil;

import app.account2.AccountManager;
import account.manager.CloudAccountManager;
import account.callback.LicenseChecker;
import app.context.GlobalContext;
import app.device.DeviceInfoHelper;
import app.device.DeviceInfoProvider;
import app.devicestatus.DeviceStatusDispatcher;
import app.environment.EnvironmentConfig;
import app.netrequest.RetrofitProvider;
import app.proxy.BuildInfoProxy;
import app.reddot4.RedDotManager;
import app.services.AppContext;
import app.config4.ModuleConfigManager;
import peldavan.SwitchManager;
import app.config2.TangramConfigManager;
import thread.ThreadUtils;
import cloud.fendarel.CloudRouter;
import lifecycle.AppGlobalCtaListener;
import lifecycle.AppGlobalLoginStateListener;
import lifecycle.CloudTrackLifecycleHandler;
import lifecycle.InitActivityLifecycleObserver;
import lifecycle.LifecycleRegistrar;
import sync.listener.ListenerHolder;
import sync.module.SyncModuleConfigManager;
import task.MainThreadTask;
import utils.CloudLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInitManager {

    /**
     * 埋点配置
     */
    private static TrackCallback2 createStatConfig(Application application) {
        // Supplies the tracking library with common parameters and a switch that says whether
        // tracking is allowed.
        TrackCallback2 statConfig = new TrackCallback2() {
            // The same map object is returned on every call, then cleared and refilled. A caller
            // that keeps an earlier result sees its contents change on the next call.
            Map<String, String> params = new HashMap<>();

            @Override
            public Map<String, String> getExtraParams() {
                params.clear();
                // Account version, login status and the user id are added only after the privacy
                // agreement. The version and time entries below are added in every case.
                if (CloudPrivacyManager.isAgreed(application)) {
                    //这些信息只有隐私协议同意后才可以加到公参中。
                    params.put("account_version", CloudAccountManager.getInstance().getUserCenterVersionCode(application) + "");
                    boolean isLogin = AccountManager.getInstance().isLogin();
                    params.put("login_status", isLogin ? "0" : "1");
                    if (isLogin) {
                        // Added only while logged in, so a logged-out request carries no such
                        // entry.
                        params.put(StringXorUtils.xorEncrypt("", 8), CloudAccountManager.getInstance().getSsoId());
                    }
                }
                params.put("ocloud_version", AppVersionUtils.getAppVersionName(application) + "");
                params.put("event_time", System.currentTimeMillis() + "");
                params.put("ota_version", DeviceInfoProvider.getOtaVersion(GlobalContext.getContext()));
                params.put("app_launch_time", GlobalContext.getInitTime() + "");
                return params;
            }

            @Override
            public boolean isTrackSupported() {
                // When the feature is disabled, tracking is always reported as supported.
                // Otherwise the config center flag decides.
                if (!AppUtils.isFeatureEnabled()) {
                    return true;
                }
                boolean isSupportAllTrack = CloudAppConfigCenter.isSupportTrack();
                CloudLog.warn(TAG, "isSupportAllTrack = " + isSupportAllTrack);
                return isSupportAllTrack;
            }
        };

        return statConfig;
    }

    private static final String TAG = "CloudApplicationInitMgr";

    public static void onCreate(Application application) {
        // Every initialization step below is skipped while the user is locked. The process ends
        // itself instead of starting half-initialized.
        if (!SystemUserHelper.isUserUnlocked(application)) {
            Log.e(TAG, "Application onCreate, forceStopCloud");
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        } else {
            Log.d(TAG, "FBE check pass.");
        }
        CloudPerformanceManager performanceMonitor = CloudPerformanceManager.INSTANCE;
        // Each phase is bracketed by a matching Start/End marker pair. Adding work between phases
        // shifts what the monitor attributes to each one.
        performanceMonitor.getStartUpMonitor().onL5FrameworkBeforeCtaAgreedStart();

        initEarlyComponents(application);

        performanceMonitor.getStartUpMonitor().onL5FrameworkBeforeCtaAgreedEnd();

        performanceMonitor.getStartUpMonitor().onL4FrameworkBeforeCtaAgreedStart();

        initCore(application);

        performanceMonitor.getStartUpMonitor().onL4FrameworkBeforeCtaAgreedEnd();
        performanceMonitor.getStartUpMonitor().onL2ModuleBeforeCtaAgreedStart();

        // Sync core is bound before privacy is known. Its attachApplication step comes later, in
        // initProviders, once privacy is agreed.
        CloudRouter.getInstance().getService(CloudSyncCoreProvider.class).bindApplication(application);

        performanceMonitor.getStartUpMonitor().onL2ModuleBeforeCtaAgreedEnd();
        // When agreement already exists, post-privacy init runs synchronously here. Otherwise it
        // is deferred until the user agrees.
        if (CloudPrivacyManager.isAgreed(application)) {

            performanceMonitor.getStartUpMonitor().onAfterCtaAgreedInitStart();

            initAfterPrivacy(application);

            performanceMonitor.getStartUpMonitor().onAfterCtaAgreedInitEnd();

        } else {
            // 隐私协议同意后回调再进行相关初始化
            CloudPrivacyManager.addAgreeListener(new MainThreadTask() {
                @Override
                public void run() {
                    initAfterPrivacy(application);
                    CloudPrivacyManager.removeAgreeListener(this);
                }
            });
        }
    }

    /**
     * Runs only once privacy is agreed, in this order: migration, monitoring, network modules,
     * services, providers. Providers go last so they find the account, tracking and config layers
     * already set up.
     */
    private static void initAfterPrivacy(Application application) {
        CloudLog.warn(TAG, "cloud appVersionName:" + (GlobalContext.getContext() != null
                ? DeviceInfoHelper.getVersionName(GlobalContext.getContext()) : ""));
        CloudRouter.getInstance().getService(P2QMigrateProvider.class).startMigrate(application, null);

        CloudPerformanceManager performanceMonitor = CloudPerformanceManager.INSTANCE;
        performanceMonitor.getStartUpMonitor().onL5FrameworkAfterCtaAgreedStart();

        initMonitoring(application);
        performanceMonitor.getStartUpMonitor().onL5FrameworkAfterCtaAgreedEnd();
        performanceMonitor.getStartUpMonitor().onL4FrameworkAfterCtaAgreedStart();

        initNetworkModules(application);
        performanceMonitor.getStartUpMonitor().onL4FrameworkAfterCtaAgreedEnd();

        performanceMonitor.getStartUpMonitor().onL3ModuleAfterCtaAgreedStart();
        initServices(application);
        performanceMonitor.getStartUpMonitor().onL3ModuleAfterCtaAgreedEnd();

        performanceMonitor.getStartUpMonitor().onL2ModuleAfterCtaAgreedStart();
        initProviders(application);

        performanceMonitor.getStartUpMonitor().onL2ModuleAfterCtaAgreedEnd();

        // The withdraw listener is registered only after post-privacy init has finished.
        CloudPrivacyManager.addWithdrawListener(new AppGlobalCtaListener());
    }

    private static void initOnAttach(Context base) {
        GlobalContext.init(base);
        // Datastores are initialized on a ThreadUtils worker, so attachBaseContext does not wait
        // for them.
        ThreadUtils.execute(() -> initDatastore(base));
    }

    private static void scheduleDelayedInit() {
        // After a 2000 ms delay, the post only hands the real work to another ThreadUtils task.
        ThreadUtils.postDelayed(AppInitManager::runLocalSpaceTracking, 2000L);
    }

    private static void initProviders(Application application) {
        // One listener object handles both login and logout events.
        AppGlobalLoginStateListener appGlobalLoginStateListener = new AppGlobalLoginStateListener();
        CloudAccountManager.getInstance().addLoginListener(appGlobalLoginStateListener);
        CloudAccountManager.getInstance().addLogoutListener(appGlobalLoginStateListener);

        CloudRouter.getInstance().getService(CloudSyncCoreProvider.class).attachApplication(application);

        //init BackupProvider
        CloudRouter.getInstance().getService(BackupProvider.class).initModule(application);

        //init DataDownload
        CloudRouter.getInstance().getService(DataDownloadProvider.class).initModule(application);

        CloudRouter.getInstance().getService(ProfileProvider.class).clear();

        //dalneTia
        DalneTiaProvider dalneTiaProvider = CloudRouter.getInstance().getService(DalneTiaProvider.class);
        // DalneTiaProvider can be absent; in that case the reset is skipped and only a warning is
        // logged.
        if (dalneTiaProvider != null) {
            dalneTiaProvider.reset();
        } else {
            CloudLog.warn(TAG, "DalneTiaProvider is null, skip disk init()");
        }
        //BuyGuideProvider
        IBuyGuideProvider buyGuideProvider = CloudRouter.getInstance().getService(IBuyGuideProvider.class);
        // The buy-guide module is optional, so a null lookup just skips its init.
        if (buyGuideProvider != null) {
            buyGuideProvider.initModule(application);
        }

        CloudRouter.getInstance().getService(IPriveLixProvider.class).initModule(application);

        CloudRouter.getInstance().getService(AtlasProvider.class).initModule(application);

        CloudRouter.getInstance().getService(SwitchGuideProvider.class).initModule(application);

        new CloudPushProcessorInit().register();

        // Scheduled last, so every provider set up above exists when trackLocalSpace later reads
        // from them.
        scheduleDelayedInit();
    }

    private static void initServices(Application application) {

        // 初始化红点
        RedDotManager.getInstance().init(application);

        // Cache reset runs on a worker thread rather than the caller's.
        ThreadUtils.execute(ModuleConfigManager.INSTANCE::resetCloudCache);

        SyncModuleConfigManager.registerModuleProvider(application);

        SwitchManager.getInstance().init(application);
    }

    private static void initNetworkModules(Application application) {


        // Reports database open progress and destructive migrations (current version to new
        // version) to DatabaseTrackHelper.
        ListenerHolder.getInstance().setListener(new ListenerHolder.EventListener() {
            @Override
            public void onProgress(String dbName, int curVer) {
                //埋点：
                DatabaseTrackHelper.trackDbOpen(dbName, curVer);

            }

            @Override
            public void onComplete(String dbName, int curVer, int newVer) {
                //埋点：
                DatabaseTrackHelper.trackDestructiveMigration(dbName, curVer, newVer);
            }
        });

        // v3埋点开启网络请求能力
        CloudTrackManagerV3.getInstance().enableNetRequest(true);
        CloudLog.info(TAG, "CloudTrackManagerV3 enableNetRequest-->true");

        CloudPayManager.INSTANCE.init(application);
        VipTrackHelper.init();

        // init open push manager.
        CloudPushManager.Companion.getInstance().registerAsync();

        // performance monitor
        CloudLog.warn(TAG, "doPerformanceMonitor");
        // The performance module is optional. When the router has no provider, monitoring is
        // skipped and the absence is logged.
        IPerformanceProvider performanceProvider = CloudRouter.getInstance().getService(IPerformanceProvider.class);
        if (performanceProvider != null) {
            CloudLog.warn(TAG, "doPerformanceMonitor");
            performanceProvider.startMonitor(application);
        } else {
            CloudLog.warn(TAG, "not find koom module,no need doPerformanceMonitor");
        }
    }

    private static void initCore(Application application) {
        // The condition passed in becomes true once privacy has been either agreed or withdrawn.
        NetworkUtil.INSTANCE.awaitCondition(() -> isPrivacyAccepted(application));

        // The config fetch listener is set before account and tracking init, which follow below.
        RetrofitProvider.getInstance().setConfigFetch(TangramConfigManager.createProductListener());

        // The second argument is true for dev or test environments. The LicenseChecker reads the
        // agreement again on each call instead of caching it.
        CloudAccountManager.getInstance().init(application,
                EnvironmentConfig.isDevEnvironment() || EnvironmentConfig.isTestEnvironment(),
                new LicenseChecker() {
                    @Override
                    public boolean isPrivacyAgreed() {
                        return CloudPrivacyManager.isAgreed(application);
                    }
                });

        // 设置实时日志开关
        boolean isRealtimeTrack = !EnvironmentConfig.isReleaseEnvironment() && CloudLog.printLogEnabled;
        // Receives the agreement state as it is at this moment. A later agreement is not passed in
        // through this argument.
        CloudTrackManagerV3.getInstance().init(application, DeviceInfoProvider.getRegionMark(), isRealtimeTrack,
                createStatConfig(application), CloudPrivacyManager.isAgreed(application));

        registerVisitTracking(application);

        CloudRouter.getInstance().getService(WebProvider.class).setup(application);
        // cloud track
        application.registerActivityLifecycleCallbacks(new CloudTrackLifecycleHandler());
        application.registerActivityLifecycleCallbacks(new InitActivityLifecycleObserver());

        // Version tracking is handed to ThreadUtils rather than run inline.
        scheduleVersionTracking();
    }

    private static void initMonitoring(Application application) {
        // Monitoring starts only after privacy agreement, because its only caller is
        // initAfterPrivacy.
        LifecycleRegistrar.INSTANCE.register(application);

        // Device status dispatcher.
        DeviceStatusDispatcher.getInstance(application).start();
    }

    private static void initEarlyComponents(Application application) {
        // GlobalContext is set here from the application, after initOnAttach set it from the base
        // context.
        GlobalContext.init(application);
        application.registerActivityLifecycleCallbacks(new CloudActivityManager());
        WakeLockUtils.init(application);
        AppContext.INSTANCE.setContext(application);
        LicenseController.Companion.getInstance().init(application);
    }

    private static void registerVisitTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Marks an activity opened from a launcher shortcut by putting the shortcut package
            // into the intent extra used for visit tracking.
            private void handleShortcutJump(Activity activity) {
                Intent intent = activity.getIntent();
                if (intent == null) {
                    return;
                }
                String pathPkg = intent.getStringExtra(UcVisitConstant.INTENT_KEY_PATH_PKG);
                // An intent that already names a path package keeps it unchanged.
                if (!TextUtils.isEmpty(pathPkg)) {
                    return;
                }
                // Launcher origin is judged from the referrer of the activity.
                final boolean fromShortCutJump = ActivityUtils.isLauncherActivity(activity, UcVisitPkgUtil.getRefererCompat(activity));
                if (fromShortCutJump) {
                    String pkg = BuildInfoProxy.INSTANCE.getShortcutPkg();
                    CloudLog.debug(TAG, "onActivityPreCreated fromShortCutJump:" + pkg);
                    activity.getIntent().putExtra(UcVisitConstant.INTENT_KEY_PATH_PKG, pkg);
                }
            }

            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // onActivityPreCreated is invoked only on Android Q and later, and
                // onActivityCreated handles earlier versions. The version checks make each
                // activity creation handled exactly once, before its own onCreate when possible.
                if (AppVersionUtils.isAndroidQOrLater()) {
                    handleShortcutJump(activity);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (!AppVersionUtils.isAndroidQOrLater()) {
                    handleShortcutJump(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }
        });
        // The visit agent is built after the callback is registered. Debug is forced off, and its
        // log output follows CloudLog's print flag.
        new UcVisitAgent.Builder(application)
                .setDebug(false)
                .setOpenLog(CloudLog.printLogEnabled)
                .setNodeStrategy(UcVisitNodeStrategyEnum.EASY)
                .create();
    }

    private static void initDatastore(Context context) {
        DatastoreHelper.INSTANCE.initDataStores(context);
    }

    private static void runLocalSpaceTracking() {
        // Moves the work off the thread that ran the delayed post.
        ThreadUtils.execute(AppInitManager::trackLocalSpace);
    }

    /**
     * Whether the privacy statement has been accepted.
     *
     * @param application The application
     * @return Whether the privacy statement has been accepted.
     */
    private static boolean isPrivacyAccepted(Application application) {
        // Returns false only when the user has neither agreed nor withdrawn, that is, has not yet
        // decided.
        if (CloudPrivacyManager.isAgreed(application)) {
            return true;
        }
        return CloudPrivacyManager.isWithdrawn(application);
    }

    private static void trackAppVersion() {
        // Uses the current process name, so each process that runs this startup reports its own
        // start event.
        String processName = ProcessUtils.getCurrentProcessName();
        CloudTrackManagerV3.getInstance().trackWithPhoneEnv(TrackEvents.appStartParams(processName));
    }

    public static void attachBaseContext(Application application, Context base) {
        // MultiDex is installed before anything else, so classes in secondary dex files can load
        // for the steps below.
        MultiDex.install(base);
        CloudPerformanceManager performanceMonitor = CloudPerformanceManager.INSTANCE;
        performanceMonitor.getStartUpMonitor().onMultiDexInstallEnd();
        // The same locked-user check as in onCreate, made here so nothing after it touches storage
        // before unlock.
        if (!SystemUserHelper.isUserUnlocked(base)) {
            Log.w(TAG, "attachBaseContext, killProcess");
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        Log.i(TAG, "attachBaseContext success.");
        performanceMonitor.getStartUpMonitor().onUserUnlocked();

        initOnAttach(base);

        performanceMonitor.getStartUpMonitor().onRuntimeEnvironment();

        LifecycleRegistrar.init();
        // The router is initialized here, and the router lookups in onCreate depend on this call
        // having already run.
        CloudRouter.init(application);
    }

    private static void scheduleVersionTracking() {
        ThreadUtils.execute(AppInitManager::trackAppVersion);
    }

    private static void trackLocalSpace() {
        // One try covers all sources, so an exception from any of them drops the whole report and
        // leaves only an error log.
        try {
            HashMap<String, List<String>> trackLocalSpace = new HashMap<>();

            DalneTiaProvider dalneTiaProvider = CloudRouter.getInstance().getService(DalneTiaProvider.class);
            if (dalneTiaProvider != null) {
                // putAll replaces entries with the same key, so later sources win. If DalneTia and
                // sync core both return key "x", the sync core list is reported.
                trackLocalSpace.putAll(dalneTiaProvider.getFileTree());
            }

            CloudSyncCoreProvider cloudSyncCoreProvider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
            if (cloudSyncCoreProvider != null) {
                trackLocalSpace.putAll(cloudSyncCoreProvider.getSyncMap());
            }

            BackupProvider backupProvider = CloudRouter.getInstance().getService(BackupProvider.class);
            if (backupProvider != null) {
                trackLocalSpace.putAll(backupProvider.getUpdateModules());
            }

            // The directory map from AldaTorManager may be null, and is merged only when present.
            Map<String, List<String>> aldaTorDirs = AldaTorManager.Companion.getInstance().getLocalSpaceTrackDirectories();
            if (aldaTorDirs != null) {
                trackLocalSpace.putAll(aldaTorDirs);
            }

            // tracker local space
            CloudPerformanceManager.INSTANCE.report(trackLocalSpace);
            // The size is the number of distinct keys. For example, sources with 3 and 2 keys that
            // share one key give 4.
            CloudLog.info(TAG, "trackLocalSpace success, modules: " + trackLocalSpace.size());
        } catch (Exception e) {
            CloudLog.error(TAG, "trackLocalSpace failed: " + e.getMessage());
        }
    }
}
