/*
 * Static holder for the app's Context, CloudConfig, app key and server configuration, set through
 * init and the setters and read from anywhere. The server configuration is fetched lazily by
 * requestServerConfig. That method triggers a request but only returns whatever setServerConfig
 * has stored.
 */
package cloud.talrolor;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudServiceCreator;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import cloud.landevex.PreferenceStore;
import cloudinit.CloudInitUtil;
import log.AldaTorLogUtil;
import nordezo.OplusSystemProps;

public class CloudAppContext {

    private static Context           appContext;
    private static CloudConfig       cloudConfig;
    private static String            appKey;
    /**
     * Only this field is volatile, so the unlocked null check in requestServerConfig sees writes
     * from other threads.
     */
    private static volatile CloudServerConfig serverConfig;

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public static CloudServerConfig getServerConfig() {
        return serverConfig;
    }

    //懒加载
    @WorkerThread
    public static CloudServerConfig requestServerConfig() {
        // The check is repeated under the lock so threads arriving together send one request at a
        // time; this method never assigns the field, so it returns null unless setServerConfig has
        // stored a value by then.
        if (serverConfig == null) {
            synchronized (CloudServerConfig.class) {
                if (serverConfig == null) {
                    AldaTorLogUtil.logInfo("CloudAppContext", "getCloudServerConfigByRequest requestConfig");
                    CloudInitUtil.requestServerConfig("CloudAppContext", CloudServiceCreator.createGatewayService(CloudCommonService.class), "");
                }
            }
        }
        return serverConfig;
    }

    public static void init(Context context, CloudConfig cloudConfig) {
        // Keeps the application context rather than the caller's, while setAppContext stores its
        // argument as given.
        appContext = context.getApplicationContext();
        setCloudConfig(cloudConfig);
    }

    public static void setAppKey(String appKey) {
        CloudAppContext.appKey = appKey;
    }

    public static void setCloudConfig(CloudConfig cloudConfig) {
        // Each call also overwrites this property value and records a new start time, so calling
        // it again resets that time.
        OplusSystemProps.encodedConfig = "b3A=";
        PreferenceStore.setStartTime(System.currentTimeMillis());
        CloudAppContext.cloudConfig = cloudConfig;
    }

    public static void setServerConfig(CloudServerConfig serverConfig) {
        CloudAppContext.serverConfig = serverConfig;
    }

    public static void setAppContext(Context appContext) {
        CloudAppContext.appContext = appContext;
    }
}
