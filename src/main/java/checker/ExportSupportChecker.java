/*
 * Passes when no export requirement is configured. Otherwise it passes only when the configured
 * Boolean equals AppUtils.isFeatureEnabled().
 */
package checker;

import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;

import com.heytap.cloud.commonbase.utils.AppUtils;

public class ExportSupportChecker implements ConditionChecker {
    @Override
    public boolean check(CheckContext checkParams) {
        Boolean isExportSupported = checkParams.params.getSupportExport();
        // Null means the condition doesn't care about export support, so the device is not
        // filtered.
        if (isExportSupported == null) {
            return true;
        }

        boolean isFeatureEnabled = AppUtils.isFeatureEnabled();
        return isExportSupported == isFeatureEnabled;
    }
}
