/*
 * Passes when the installed version code of a package lies within the condition's optional,
 * inclusive minimum and maximum. The package is taken from the condition, or else from the caller,
 * and an empty name from both fails.
 */
package checker;

import android.text.TextUtils;

import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import log.AldaTorLogUtil;

/**
 * 已安装应用的版本号是否在要求范围内
 * 在范围内返回true
 * 超出范围返回false
 */
public class VersionCodeChecker implements ConditionChecker {

    @Override
    public boolean check(CheckContext param) {
        String pkgName = param.params.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = param.packageName;
        }

        if (TextUtils.isEmpty(pkgName)) {
            AldaTorLogUtil.logError("VersionCodeChecker", "pkgName isEmpty ");
            return false;
        }

        // The bounds below are compared against whatever value this helper returns for the
        // package.
        long currVer = ThirdAppInfoHelper.getInstalledVersionCode(param.context, pkgName);

        Long minVersion = param.params.getMinVersion();
        // Example: with a minimum of 100 and a maximum of 200, versions 100 and 200 pass, while 99
        // and 201 fail.
        if (minVersion != null && currVer < minVersion) {
            return false;
        }

        Long maxVersion = param.params.getMaxVersion();
        if (maxVersion != null && currVer > maxVersion) {
            return false;
        }

        return true;
    }
}
