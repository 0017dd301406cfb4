/*
 * Decides whether a package exposes a service for a configured intent action, by querying
 * PackageManager with an explicit package. When a meta module is configured, the check also needs
 * one of the resolved services to carry a "module" meta-data value equal to it. An empty action or
 * package, or any exception, gives false.
 */
package checker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

import utils.CloudLog;
import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;

/**
 * Intent扫描检测器
 * 通过scanIntent检查第三方app是否支持拉起服务
 */
public class IntentScanChecker implements ConditionChecker {
    private static final String TAG = "IntentScanChecker";

    @Override
    public boolean check(CheckContext checkParams) {
        // 从条件参数获取扫描参数
        String intentActionCode = checkParams.params.getIntentAction();

        String pkg = checkParams.params.getIntentPackage();
        String metaModule = checkParams.params.getMetaModule();

        // 如果没有指定包名，使用传入的packageName
        if (TextUtils.isEmpty(pkg)) {
            // The package named in the condition wins. The caller's package is only a fallback.
            pkg = checkParams.packageName;
        }

        if (TextUtils.isEmpty(intentActionCode) || TextUtils.isEmpty(pkg)) {
            CloudLog.warn(TAG, "Intent action or package is empty");
            return false;
        }

        PackageManager pm = checkParams.context.getPackageManager();
        Intent intent = new Intent(intentActionCode);
        intent.setPackage(pkg);

        try {
            // GET_META_DATA is needed so that serviceInfo.metaData is filled in for the module
            // comparison below. Without it, that comparison would find no meta-data.
            List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
            if (services == null || services.isEmpty()) {
                CloudLog.debug(TAG, "No service found for action: " + intentActionCode);
                return false;
            }

            // 如果指定了metaModule，需要检查meta信息
            if (!TextUtils.isEmpty(metaModule)) {
                for (ResolveInfo resolveInfo : services) {
                    // Services without meta-data are skipped rather than failing the loop. Only a
                    // full match on some service returns true.
                    if (resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.metaData != null) {
                        String moduleValue = resolveInfo.serviceInfo.metaData.getString("module");
                        if (TextUtils.equals(moduleValue, metaModule)) {
                            CloudLog.debug(TAG, "Found matching module: " + metaModule);
                            return true;
                        }
                    }
                }
                CloudLog.debug(TAG, "No matching module found: " + metaModule);
                return false;
            }

            // With no meta module configured, finding any service for the action and package is
            // enough.
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "Intent scan failed: " + e.getMessage());
            return false;
        }
    }
}
