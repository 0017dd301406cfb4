/*
 * Forwards NORMAL events to the TrackApi SDK, which it sets up lazily. init records the
 * application and debug flag and reads the enable flag from the cloud config. checkInit then
 * configures the SDK once reporting is enabled, and a failed or skipped setup is retried on later
 * track or setEnableReport(true) calls. Each event gets version, package and login fields added
 * and is sent on a worker thread. commit does nothing here.
 */
package cloud.evlato;

import android.app.Application;
import android.content.Context;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.nearx.track.TrackApi;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.account2.AccountManager;
import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;
import thread.ThreadManager;

/**
 * 描述: 基于TrackApi的埋点上报
 */
public class TrackV3Agent implements TrackAgent {
    private Application mApplication;
    /**
     * Set only after a full, successful setup, so a thrown exception leaves it false for another
     * try.
     */
    private boolean initialized;
    private boolean enabled;
    private boolean debugMode;

    public TrackV3Agent() {
        AldaTorLogUtil.logDebug("CloudTrackV3Agent", "CloudTrackV3Agent()");
    }

    /**
     * Setup needs all three conditions: reporting enabled, not yet set up, and an application from
     * init.
     */
    private void checkInit() {
        if (!enabled) {
            return;
        }
        if (initialized) {
            return;
        }
        if (mApplication == null) {
            AldaTorLogUtil.logError("CloudTrackV3Agent", "checkInit mApplication is null");
            return;
        }
        try {
            // The region mark is upper-cased with the root locale, so the result doesn't depend on
            // the device language.
            String country = CloudDeviceInfoUtil.getDeviceRegionMark(mApplication).toUpperCase(Locale.ROOT);
            TrackApi.c_2 databaseConfig = new TrackApi.c_2.a_2(country).d(true).c(debugMode).a();
            TrackApi.I(mApplication, databaseConfig);
            TrackApi.b_2 appConfig = new TrackApi.b_2.a_2("YOUR_APP_ID", "YOUR_APP_KEY").a();
            TrackApi.i(true);
            // reportTrack uses the same numeric id to fetch this instance.
            TrackApi sdk = TrackApi.s(107600L);
            sdk.C(appConfig);
            AldaTorLogUtil.logDebug("CloudTrackV3Agent", "checkTrackInitIfUninitialized init success");
            initialized = true;
        } catch (Exception e2) {
            AldaTorLogUtil.logError("CloudTrackV3Agent", "checkTrackInitIfUninitialized failed ");
        }
    }


    private static void reportTrack(TrackEvent event) {
        TrackApi sdk = TrackApi.s(107600L);
        Map<String, Object> reportData = event.getParams();
        Context context = CloudAppContext.getAppContext();
        // These entries are written into the event's own params map before it is converted to
        // JSON.
        reportData.put("aldator_version", CloudDeviceInfoUtil.getAldaTorVersionName());
        reportData.put("module_version", CloudDeviceInfoUtil.getIntegrationAppVersionCode(context));
        reportData.put("reqpkg", context.getPackageName());
        // Login state is sent as 1 or 0.
        reportData.put("login_status", AccountManager.getInstance().isLoggedIn() ? 1 : 0);
        JSONObject jsonObject = new JSONObject(reportData);
        sdk.K(event.getCategory(), event.getAction(), jsonObject);
    }

    @Override
    public void track(TrackEvent event) {
        if (event == null) {
            return;
        }
        // 如果没有初始化
        checkInit();
        // Events that arrive before setup succeeds are dropped, not queued.
        if (!initialized) {
            return;
        }
        ThreadManager.execute(() -> reportTrack(event));
    }

    @Override
    public void commit(boolean forceUpload) {

    }

    @Override
    public void setEnableReport(boolean enabled) {
        this.enabled = enabled;
        // Turning reporting off only clears the flag; an SDK that is already set up stays set up,
        // and track keeps sending.
        if (enabled) {
            checkInit();
        }
    }


    @Override
    public void init(Application application, boolean isDebug) {
        // Where isCN is false, mApplication stays null, so checkInit never sets up the SDK.
        if (!CloudDeviceInfoUtil.isCN()) {
            return;
        }
        mApplication = application;
        debugMode = isDebug;
        CloudConfig cloudConfig = CloudAppContext.getCloudConfig();
        // Without a cloud config, enabled keeps its prior value and no setup is tried here.
        if (cloudConfig == null) {
            return;
        }
        enabled = cloudConfig.isEnableRequestNet();
        checkInit();
    }

}
