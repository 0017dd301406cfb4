/*
 * Filters on whether the device reports a named system feature through
 * PackageManager.hasSystemFeature. The featureRequired flag decides whether the feature's presence
 * or its absence is what passes. Null input, a missing context or params, an empty feature name, a
 * null PackageManager or any exception all give false.
 */
package checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.cloud.sync.module.model.ConditionParams;

import utils.CloudLog;
import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;

/**
 * 系统功能检测器
 * 通过system feature是否存在进行过滤
 */
public class SystemFeatureChecker implements ConditionChecker {
    private static final String TAG = "SystemFeatureChecker";
    
    @Override
    public boolean check(CheckContext checkParams) {
        if (checkParams == null) {
            CloudLog.warn(TAG, "Check params is null");
            return false;
        }

        Context context = checkParams.context;
        ConditionParams params = checkParams.params;

        if (context == null) {
            CloudLog.warn(TAG, "Context is null");
            return false;
        }

        if (params == null) {
            CloudLog.warn(TAG, "Condition params is null");
            return false;
        }

        // 获取要检测的系统功能
        String featureName = params.getSystemFeature();
        if (TextUtils.isEmpty(featureName)) {
            CloudLog.warn(TAG, "System feature is empty");
            return false;
        }

        // 获取是否需要该功能（默认为true）
        Boolean isFeatureRequired = params.getFeatureRequired();
        // An unset flag counts as "required", so a condition that names only a feature passes only
        // where the feature exists.
        if (isFeatureRequired == null) {
            isFeatureRequired = true; // 默认需要该功能
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                CloudLog.warn(TAG, "PackageManager is null");
                return false;
            }

            boolean hasFeature = packageManager.hasSystemFeature(featureName);
            
            // 如果指定不需要功能，则检查是否不存在该功能
            // 如果指定需要功能，则检查是否存在该功能
            boolean result;
            // Example: a feature the device lacks gives hasFeature false. That fails when the
            // feature is required and passes when featureRequired is false.
            if (isFeatureRequired) {
                result = hasFeature;
            } else {
                result = !hasFeature;
            }

            // The string concatenation is guarded so that no log text is built when logging is
            // off.
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "Check system feature: " + featureName +
                        ", required: " + isFeatureRequired +
                        ", hasFeature: " + hasFeature +
                        ", result: " + result);
            }

            return result;
        } catch (Exception e) {
            CloudLog.errorWithThrowable(TAG, "Check system feature failed: " + e.getMessage(), e);
            return false;
        }
    }
}
