/*
 * Static feature checks, most of which delegate straight to ActivityManagerProxy.instance;
 * hasFeature combines a system-feature lookup with a region check.
 */
package app.device;

import android.content.Context;

import app.proxy.ActivityManagerProxy;
import app.proxy.SystemPropsProxy;
import com.heytap.cloud.commonbase.utils.AppUtils;

/**
 * 功能工具
 */
public class DeviceFeatureUtils {

    /**
     * Resolved once at class load and used as the system feature name in hasFeature.
     */
    private static final String FEATURE_NAME = SystemPropsProxy.instance.getSystemFeatureName();

    public static boolean isFeatureEnabled() {
        return ActivityManagerProxy.instance.isFeatureEnabled();
    }

    public static boolean isFeatureSupported() {
        return ActivityManagerProxy.instance.isFeatureSupported();
    }

    public static boolean isRegionSupported() {
        return ActivityManagerProxy.instance.isRegionSupported();
    }

    /**
     * Synchronized on the class, so it runs one at a time with isDebugEnabledSync.
     */
    public static synchronized boolean isEnabledSync() {
        return ActivityManagerProxy.instance.isEnabled();
    }

    public static boolean hasFeature(Context context) {
        // A null context counts as having the feature; otherwise the region check runs only when
        // the system feature is absent.
        if (context == null) {
            return true;
        }
        // 先检查系统特征
        return context.getPackageManager().hasSystemFeature(FEATURE_NAME) ||
                // 再检查区域特征
                isFeatureEnabledForRegion();
    }

    public static boolean isFeatureEnabledForRegion() {
        // True only when both AppUtils and the proxy report the feature enabled.
        return AppUtils.isFeatureEnabled() && ActivityManagerProxy.instance.isFeatureEnabled();
    }

    public static boolean isFlagSet() {
        return ActivityManagerProxy.instance.isFlagSet();
    }

    public static synchronized boolean isDebugEnabledSync() {
        return ActivityManagerProxy.instance.isDebugEnabled();
    }

    public static boolean isContextFeatureEnabled(Context context) {
        return ActivityManagerProxy.instance.isContextFeatureEnabled(context);
    }

    public static String getFeatureVersion() {
        return "2";
    }
}
