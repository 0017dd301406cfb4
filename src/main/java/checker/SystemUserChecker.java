/*
 * Passes unless the condition requires the system user, in which case SystemUserHelper decides. A
 * null or false requirement always passes.
 */
package checker;

import com.heytap.cloud.commonbase.utils.SystemUserHelper;

import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;

public class SystemUserChecker implements ConditionChecker {
    @Override
    public boolean check(CheckContext params) {
        Boolean requiredIsSystemUser = params.params.getRequireSystemUser();
        if (requiredIsSystemUser != null && requiredIsSystemUser) {
            return SystemUserHelper.isSystemUser(params.context);
        }
        return true;
    }
}
