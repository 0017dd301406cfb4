/*
 * Builds an OkHttp extension config object entirely through reflection. It creates the extension's
 * config builder by class name and sets an app id. It then adds HTTP DNS settings made from the
 * device region, the app version and whether the device is domestic, followed by an API
 * environment and log level chosen from the cloud config. Finally it builds the config with the
 * context. It returns null when no builder can be created or when the enum has no LEVEL_NONE
 * constant.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

import cloud.talrolor.CloudAppContext;

import log.AldaTorLogUtil;

import util.ReflectionUtils;

import java.util.Locale;

@Keep
public class TapHttpControl {

    private static final String TAG = "TapHttpControl";
    private final Context context;

    /**
     * This fixed app id is passed to setAppId. The class has no setter for it, so every instance
     * uses this value.
     */
    private String productId = "YOUR_TAPHTTP_APP_ID";

    private TapHttpControl(@NonNull Context context) {
        this.context = context;
    }

    @Keep
    public static TapHttpControl with(@NonNull Context context) {
        return new TapHttpControl(context);
    }

    public Object build() {
        Object configBuilder = ReflectionUtils.newInstance("com.heytap.okhttp.extension.HeyConfig$Builder", null, null);
        // When no builder instance is obtained, build returns null without configuring anything.
        if (configBuilder == null) {
            return null;
        }
        ReflectionUtils.invokeMethod(configBuilder, "setAppId", new Class[]{String.class}, new String[]{productId});

        CloudConfig config = CloudAppContext.getCloudConfig();
        try {
            String versionCode = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
            // The region is upper-cased with Locale.ROOT so the result does not depend on the
            // device's default locale.
            String region = CloudDeviceInfoUtil.getDeviceRegionMark(context).toUpperCase(Locale.ROOT);
            boolean isCn = CloudDeviceInfoUtil.isCN();

            // The constructor is chosen by the parameter types boolean, String, String and
            // boolean, and isCn fills both boolean slots.
            Object dnsConfig = ReflectionUtils.newInstance("com.heytap.httpdns.env.HttpDnsConfig", new Class[]{
                    boolean.class,
                    String.class,
                    String.class,
                    boolean.class
            }, new Object[]{isCn, region, versionCode, isCn});
            ReflectionUtils.invokeMethod(configBuilder, "useHttpDns", new Class[]{HttpDnsConfig.class}, new Object[]{dnsConfig});

            ApiEnv apiEnvRUn = ApiEnv.RELEASE;
            Object envReleaseObject = null;
            Object envTestObject = null;
            // Enum constants are matched by their toString text, ignoring case. A name that is
            // absent leaves its variable null.
            for (Object apiEnvObject : apiEnvRUn.getClass().getEnumConstants()) {
                if (apiEnvObject.toString().equalsIgnoreCase("RELEASE")) {
                    envReleaseObject = apiEnvObject;
                }
                if (apiEnvObject.toString().equalsIgnoreCase("TEST")) {
                    envTestObject = apiEnvObject;
                }
            }

            Object debugObject = null;
            Object noneObject = null;

            LogLevel logLevel = LogLevel.LEVEL_VERBOSE;
            for (Object logObject : logLevel.getClass().getEnumConstants()) {
                if (logObject.toString().equalsIgnoreCase("LEVEL_DEBUG")) {
                    debugObject = logObject;
                }
                if (logObject.toString().equalsIgnoreCase("LEVEL_NONE")) {
                    noneObject = logObject;
                }
            }

            // Only the none level is checked here. If a constant used by setEnv's chosen branch is
            // null, its getClass call throws; the catch below logs it, and the builder is built
            // without the remaining settings.
            if (noneObject == null) {
                return null;
            }

            setEnv(config, configBuilder, envTestObject, envReleaseObject, debugObject, noneObject);

        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "build exception:" + e + ", " + e.getMessage());
        }

        // This runs even after a caught exception, so a partly configured builder is still built
        // and returned.
        return ReflectionUtils.invokeMethod(configBuilder, "build", new Class[]{Context.class}, new Object[]{context});
    }


    private void setEnv(CloudConfig config, Object configBuilder, Object envTestObject, Object envReleaseObject, Object debugObject, Object noneObject) {
        // Only an explicit RELEASE environment gets the release API env with logging set to none.
        // A null config or any other environment gets the test env with debug logging.
        if (config != null && config.getEnv() == CloudEnv.RELEASE) {
            ReflectionUtils.invokeMethod(configBuilder, "setEnv", new Class[]{envReleaseObject.getClass()}, new Object[]{envReleaseObject});
            ReflectionUtils.invokeMethod(configBuilder, "setLogLevel", new Class[]{noneObject.getClass()}, new Object[]{noneObject});
        } else {
            ReflectionUtils.invokeMethod(configBuilder, "setEnv", new Class[]{envTestObject.getClass()}, new Object[]{envTestObject});
            ReflectionUtils.invokeMethod(configBuilder, "setLogLevel", new Class[]{debugObject.getClass()}, new Object[]{debugObject});
        }
    }
}
