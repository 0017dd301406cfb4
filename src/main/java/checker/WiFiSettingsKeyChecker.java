/*
 * Passes when a Settings.Global integer key is present or falls back to a non -1 default. The
 * check passes when no key is configured and fails on any exception.
 */
package checker;

import android.provider.Settings;
import android.text.TextUtils;

import utils.CloudLog;
import app.cloud.condition.CheckContext;
import app.cloud.condition.ConditionChecker;

public class WiFiSettingsKeyChecker implements ConditionChecker {
    @Override
    public boolean check(CheckContext checkParams) {
        String settingsKey = checkParams.params.getSettingsKey();
        if (TextUtils.isEmpty(settingsKey)) {
            return true;
        }

        // With no configured default, -1 is used, so a missing key fails. A configured default
        // such as 0 makes a missing key pass.
        Integer defaultValue = checkParams.params.getSettingsDefault() != null ? checkParams.params.getSettingsDefault() : -1;
        try {
            int value = Settings.Global.getInt(checkParams.context.getContentResolver(), settingsKey, defaultValue);
            // A stored value of -1 also fails, because it cannot be told apart from the fallback.
            return value != -1;
        } catch (Exception e) {
            CloudLog.error("WiFiSettingsKeyChecker", "Check settings key failed: " + e.getMessage());
            return false;
        }
    }
}
