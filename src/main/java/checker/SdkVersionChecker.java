/*
 * Keeps the device's SDK_INT within the optional minimum and maximum bounds from the condition.
 * Both bounds are inclusive, and an unset bound is ignored.
 */
package checker;

import android.os.Build;

import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;

/**
 * SDK版本检查器
 * 检查Android SDK版本是否满足要求
 */
public class SdkVersionChecker implements ConditionChecker {

    @Override
    public boolean check(CheckContext checkParams) {
        int currentSdkVersion = Build.VERSION.SDK_INT;
        
        // 检查最小SDK版本
        Integer minAndroidVersion = checkParams.params.getMinAndroidVersion();
        // Example: with a minimum of 29 and a maximum of 33, SDK 28 fails here, SDK 34 fails
        // below, and 29 through 33 pass.
        if (minAndroidVersion != null && currentSdkVersion < minAndroidVersion) {
            return false;
        }
        
        // 检查最大SDK版本
        Integer maxAndroidVersion = checkParams.params.getMaxAndroidVersion();
        if (maxAndroidVersion != null && currentSdkVersion > maxAndroidVersion) {
            return false;
        }
        
        // 如果都没有设置限制，默认通过
        return true;
    }
}
