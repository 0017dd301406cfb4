/*
 * Decides whether the user may go past an account security check and reports the answer through a
 * CheckResultCallBack. The public entry checkSecurityWithNet tries local answers first: a device
 * feature, or an open sync switch together with a stored checked flag. After that it asks the
 * server through CheckSecurityModel, and it falls back to checkSecurity's interactive account
 * verification unless the request failed with a non-200 code or the server reported a pass. The
 * flag key_is_checked_account is shared with CheckSecurityModel, and both classes only ever write
 * it as true. Exposure and click events are tracked around the interactive verification.
 */
package checksecurity;

import android.content.Context;
import android.widget.Toast;

import app.peldavan.PeldaVanLog;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import peldavan.SwitchManager;
import thread.ThreadUtils;
import account.manager.CloudAccountManager;
import com.heytap.cloud.account.contract.CloudVerifyResult;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.usercenter.CheckResultCallBack;
import kv.store.CachedKvStore;
import report.PelviRioEvents;
import track.CloudTrackManagerV3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckSecurityManager {
    /**
     * Instances come only from Holder, so every caller shares one manager.
     */
    private CheckSecurityManager() {
    }

    /**
     * Returns false when the flag was never written. It becomes true after a successful
     * interactive verification here or after a server pass in CheckSecurityModel.
     */
    private boolean isAccountChecked(Context context) {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info")
                .getBoolean("key_is_checked_account", false);
    }

    /**
     * True as soon as any one listed switch is open; the loop stops at the first open key, so
     * later keys are not queried.
     */
    private boolean hasSyncSwitchEnabled() {
        List<String> switchKeys = Arrays.asList(
                "cloud_dalvetec_switch_fa2c3dc1d4ae1974",
                "cloud_dalvetec_switch_37f0555bc015ecb9",
                "timing_backup_enabled",
                "cloud_dalvetec_switch_8e12331ce7e7c670",
                "cloud_dalvetec_switch_109c281b128421c3",
                "cloud_dalvetec_switch_d8086d7a93f46417",
                "cloud_dalvetec_switch_ce51c144aa9b013c",
                "cloud_dalvetec_switch_a4569aa137bbcafc",
                "cloud_dalvetec_switch_bd6256cb0a82c861",
                "cloud_dalvetec_switch_c60bf88d35f93ff9"
        );

        for (String key : switchKeys) {
            if (SwitchManager.getInstance().isSwitchOpen(key)) {
                return true;
            }
        }
        return false;
    }

    public static CheckSecurityManager getInstance() {
        return CheckSecurityManager.Holder.INSTANCE;
    }

    /**
     * Hands the outcome to the caller first, then records it. A success persists the checked flag,
     * so later checkSecurityWithNet calls can short-circuit while a sync switch is open. A failure
     * leaves the flag as it was.
     */
    private void handleVerifyResult(CheckResultCallBack checkResultCallBack, long timeMillis, CloudVerifyResult result) {
        checkResultCallBack.checkResult(result.isSuccess());

        if (result.isSuccess()) {
            setAccountChecked(GlobalContext.getContext(), true);
            CloudTrackManagerV3.getInstance().upload2(PelviRioEvents.buildPwVerificationOnClick());
            recordAccountResult(true);
            PeldaVanLog.logInfo("CheckSecurityManager", "handleVerifyResult success");
        } else {
            CloudTrackManagerV3.getInstance().upload2(PelviRioEvents.buildPwVerificationSkipClick());
            recordAccountResult(false);
            PeldaVanLog.logInfo("CheckSecurityManager", "handleVerifyResult fail");
        }
        // The stay time is the milliseconds elapsed since checkSecurity started, sent as a string;
        // a start at 1000 and a result at 4500 gives "3500".
        reportExposureOut(String.valueOf(System.currentTimeMillis() - timeMillis));
    }

    /**
     * Used as a method reference that handleCheckAfterVerify posts to the main thread; the text is
     * a string resource.
     */
    private static void showFailureToast() {
        Toast.makeText(GlobalContext.getContext(), 2131821246, Toast.LENGTH_LONG).show();
    }

    /**
     * Receives the server answer from CheckSecurityModel. errorCode is -1 for a non-200 response,
     * -2 for missing or unsuccessful data, and 0 when isPassed is the server's verdict.
     */
    private void handleCheckAfterVerify(CheckResultCallBack checkResultCallBack, boolean isPassed, int errorCode) {
        // A transport failure ends the check with false and a toast, without offering interactive
        // verification.
        if (errorCode == -1) {
            ThreadUtils.runOnMainThread(CheckSecurityManager::showFailureToast);
            checkResultCallBack.checkResult(false);
            return;
        }

        // Checked again because the server call may just have stored the flag. With a switch open
        // and isPassed true, this branch answers before the isPassed test does.
        if (hasSyncSwitchEnabled() && isAccountChecked(GlobalContext.getContext())) {
            checkResultCallBack.checkResult(true);
            return;
        }

        if (isPassed) {
            checkResultCallBack.checkResult(true);
        } else {
            // Example: errorCode -2 with isPassed false and no open switch lands here and starts
            // interactive verification; the result of that verification is what reaches the
            // callback.
            checkSecurity(checkResultCallBack);
        }
    }

    /**
     * checkAccount performs its request and calls back before returning, so this call waits for
     * the network on the calling thread.
     */
    private void checkSecurityWithAccount(CheckResultCallBack checkResultCallBack) {
        ModelRegistry.getModel()
                .checkAccount((b, i) -> handleCheckAfterVerify(checkResultCallBack, b, i));
    }

    private void setAccountChecked(Context context, boolean isChecked) {
        CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putBoolean("key_is_checked_account", isChecked);
    }

    /**
     * Static, shared by every caller; it selects which of the two status events
     * recordAccountResult sends.
     */
    private static boolean isNewAccount;

    /**
     * The result is encoded as "1" for success and "0" for failure under the setting_account
     * source.
     */
    private void recordAccountResult(boolean isSuccess) {
        if (isNewAccount) {
            CloudTrackManagerV3.getInstance().upload2(PelviRioEvents.buildPwVerificationStatus("setting_account", isSuccess ? "1" : "0"));
        } else {
            CloudTrackManagerV3.getInstance().upload2(PelviRioEvents.buildSetPwOnStatus("setting_account", isSuccess ? "1" : "0"));
        }
    }

    /**
     * Opens the page_in/page_out exposure pair for pw_verification_detail; reportExposureOut
     * closes it with the stay time.
     */
    private void reportExposureIn() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "view");
        data.put("exposure_type", "page_in");
        CloudTrackManagerV3.getInstance().track("pop_up", "pw_verification_detail", data);
    }

    private static void reportExposureOut(String time) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "view");
        data.put("exposure_type", "page_out");
        data.put("stay_time", time);
        CloudTrackManagerV3.getInstance().track("pop_up", "pw_verification_detail", data);
    }

    /**
     * Starts interactive verification directly and skips every local and server shortcut.
     * handleVerifyResult delivers the answer to the callback.
     */
    public void checkSecurity(CheckResultCallBack checkResultCallBack) {
        PeldaVanLog.logInfo("CheckSecurityManager",
                "checkSecurity isApplicationInForeground:" + CloudActivityManager.isAppForeground());
        reportExposureIn();
        // Captured before verification starts, so the reported stay time covers the whole time
        // verification is open.
        long currentTimeMillis = System.currentTimeMillis();
        CloudAccountManager.getInstance()
                .verifyDefault((result) -> handleVerifyResult(checkResultCallBack, currentTimeMillis, result));
    }

    /**
     * Tries the answers in a fixed order: device feature, then open switch plus stored flag, then
     * the server request. Any earlier answer returns without reaching the later ones.
     */
    public void checkSecurityWithNet(CheckResultCallBack checkResultCallBack) {
        PeldaVanLog.logInfo("CheckSecurityManager", "checkSecurityWithNet");

        // Devices reporting this feature pass without any account check or tracking.
        if (DeviceFeatureUtils.hasFeature(GlobalContext.getContext())) {
            PeldaVanLog.logWarn("CheckSecurityManager", "brand opl ");
            checkResultCallBack.checkResult(true);
            return;
        }

        // The stored flag only counts while at least one sync switch is open; with every switch
        // closed, the server is asked even when the flag is true.
        if (hasSyncSwitchEnabled()) {
            PeldaVanLog.logInfo("CheckSecurityManager", "isActiveUser");
            if (isAccountChecked(GlobalContext.getContext())) {
                checkResultCallBack.checkResult(true);
                return;
            }
        }

        checkSecurityWithAccount(checkResultCallBack);
    }

    /**
     * Lazy holder: INSTANCE is created when Holder is first loaded by getInstance, and class
     * initialization runs that creation once.
     */
    private static class Holder {
        private static CheckSecurityManager INSTANCE = new CheckSecurityManager();
    }

}
