/*
 * Passes or fails a condition on the excluded and included brand lists in the condition
 * parameters. Each entry is not compared to a device brand. Instead, isExperimentalOs maps the two
 * recognised entries to a device check, and every other entry counts as no match. A matching
 * excluded entry fails the check. A non-empty included list passes only on a match. With neither
 * list set, the check passes.
 */
package checker;

import java.util.List;

import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;
import app.device.DeviceFeatureUtils;
import app.proxy.ActivityManagerProxy;

public class BrandChecker implements ConditionChecker {
    private boolean isExperimentalOs(String brand) {
        if ("oplus_exp_os12".equals(brand)) {
            return DeviceFeatureUtils.isFlagSet();
        } else if ("oplus_exp_os13".equals(brand)) {
            return ActivityManagerProxy.instance.isExpRom();
        }

        return false;
    }

    @Override
    public boolean check(CheckContext checkParams) {
        // checkParams.params is dereferenced without a null check, so it must be set. Example: an
        // included list of ["oplus_exp_os13"] on a device where isExpRom() is false falls through
        // to false.
        List<String> blackList = checkParams.params.getExcludedBrands();
        if (blackList != null && !blackList.isEmpty()) {
            for (String brand : blackList) {
                if (isExperimentalOs(brand)) {
                    return false;
                }
            }
        }
        List<String> whiteList = checkParams.params.getIncludedBrands();
        if (whiteList != null && !whiteList.isEmpty()) {
            for (String brand : whiteList) {
                if (isExperimentalOs(brand)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }
}
