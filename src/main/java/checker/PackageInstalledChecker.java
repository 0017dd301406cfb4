/*
 * Passes when the package is installed. The package is taken from the condition parameters, or
 * else from the caller's package name. With no package name from either source, the check fails.
 */
package checker;

import android.text.TextUtils;

import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import log.AldaTorLogUtil;

/**
 * 应用包是否已安装
 * 已安装返回true
 * 未安装返回false
 */
public class PackageInstalledChecker implements ConditionChecker {

    @Override
    public boolean check(CheckContext param) {
        // An empty package in the condition parameters falls back to the caller's package, as in
        // the other package-based checks.
        String pkgName = param.params.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = param.packageName;
        }

        if (TextUtils.isEmpty(pkgName)) {
            AldaTorLogUtil.logError("VersionCodeChecker", "pkgName isEmpty ");
            return false;
        }

        return ThirdAppInfoHelper.isPackageInstalled(param.context, pkgName);
    }
}
