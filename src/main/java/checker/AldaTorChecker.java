package checker;

import android.text.TextUtils;

import com.heytap.cloud.ck.api.AldaTorManager;

import utils.CloudLog;
import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;
import app.device.DeviceFeatureUtils;

/**
 * CloudKit支持检查器
 * 检查是否支持CloudKit
 */
public class AldaTorChecker implements ConditionChecker {
    private static final String TAG = "AldaTorChecker";

    @Override
    public boolean check(CheckContext params) {
        String packageName = params.packageName;
        // AldaTor support is queried per package, so an empty name fails at once.
        if (TextUtils.isEmpty(packageName)) {
            CloudLog.warn(TAG, "Package name is empty");
            return false;
        }

        try {
            // When an included-brands list is present, even an empty one, AldaTor is queried only
            // if the region feature is on. Otherwise the check passes without querying.
            if (params.params != null && params.params.getIncludedBrands() != null) {
                if (DeviceFeatureUtils.isFeatureEnabledForRegion()) {
                    return AldaTorManager.isSupportAldator(params.context, packageName);
                } else {
                    return true;
                }
            }
            boolean bool = AldaTorManager.isSupportAldator(params.context, packageName);
            CloudLog.debug(TAG, "Check AldaTor support for package: " + packageName + ", result: " + bool);
            return bool;
        } catch (Exception e) {
            CloudLog.errorWithThrowable(TAG, "Check AldaTor support failed: " + e.getMessage(), e);
            return false;
        }
    }
}
