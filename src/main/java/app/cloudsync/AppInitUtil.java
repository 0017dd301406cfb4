/*
 * Runs cloud startup in two stages. First it checks the PRD config and, when that succeeds and
 * cloud is enabled, fetches the app config; only if that stage succeeds does it fetch the init
 * config. Exceptions in either stage are caught and turned into failed result objects that carry
 * the exception message. Each failed stage is tracked as a development event, GetAppConfigFail or
 * AppInitFail, with its error message.
 */
package app.cloudsync;

import utils.CloudLog;

import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigResult;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfigResult;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigResult;

import java.util.HashMap;

import track.CloudTrackManagerV3;

public class AppInitUtil {
    public static CloudInitConfigResult getAppConfigAndInit() {
        String initErrorMsg;
        CloudAppConfigResult appConfigResult;
        CloudAppConfigResult configResult;
        try {
            CloudPRDConfigResult prdConfig = CloudPRDConfigManager.getInstance().getPRDConfig();
            // Fails the first stage when the PRD fetch failed, returned no config, or reports
            // cloud disabled. In each of these cases the app config is never requested.
            if (!prdConfig.isSuccess() || prdConfig.getCloudPRDConfig() == null || !prdConfig.getCloudPRDConfig().isCloudEnabled()) {
                appConfigResult = new CloudAppConfigResult(false, prdConfig.getErrorMsg(), null);
            } else {
                appConfigResult = CloudAppConfigManager.getInstance().getAppConfig();
            }
            configResult = appConfigResult;
        } catch (Exception e) {
            String configErrorMsg = "getConfigAndInit, exception " + e.getMessage();
            CloudLog.error("CloudAppInitUtil", configErrorMsg);
            configResult = new CloudAppConfigResult(false, configErrorMsg, null);
        }
        // Runs before the early return, so a config failure is tracked even though the init stage
        // is skipped.
        reportConfigFailure(configResult);
        if (!configResult.success) {
            // The returned init result carries the config stage's error message, and no init
            // config is requested.
            return new CloudInitConfigResult(false, configResult.errorMsg, null);
        }
        CloudInitConfigResult initConfigResult = null;
        try {
            initConfigResult = CloudInitConfigManager.getInstance().getInitConfig();
        } catch (Exception e) {
            initErrorMsg = "getConfigAndInit, exception msg: " + e.getMessage();
            CloudLog.error("CloudAppInitUtil", initErrorMsg);
            initConfigResult = new CloudInitConfigResult(false, initErrorMsg, null);
        }
        // Tracks a failure of the second stage only; the result is returned unchanged.
        reportInitFailure(initConfigResult);
        return initConfigResult;
    }

    private static void reportInitFailure(CloudInitConfigResult cloudInitConfigResult) {
        if (!cloudInitConfigResult.success) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("errorMsg", cloudInitConfigResult.errorMsg);
            CloudTrackManagerV3.getInstance().track("development", "AppInitFail", hashMap);
        }
    }

    private static void reportConfigFailure(CloudAppConfigResult cloudAppConfigResult) {
        if (!cloudAppConfigResult.success) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("errorMsg", cloudAppConfigResult.errorMsg);
            CloudTrackManagerV3.getInstance().track("development", "GetAppConfigFail", hashMap);
        }
    }
}
