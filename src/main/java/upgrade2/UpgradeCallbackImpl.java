/*
 * Reports the install progress of one upgrade to UpgradeTracker: "0" when installation starts, and
 * the exception text on error, or "Unknown error" if the exception is null. Received intents are
 * ignored.
 */
package upgrade2;

import android.content.Intent;

import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;

import upgrade.UpgradeCallback2;

import upgrade3.UpgradeTracker;

public class UpgradeCallbackImpl implements UpgradeCallback2 {

    private final UpgradeInfo upgradeInfo;

    public UpgradeCallbackImpl(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void onIntentReceived(Intent intent) {

    }

    @Override
    public void onStart() {
        UpgradeTracker.trackInstallStatus(upgradeInfo, "0");
    }

    @Override
    public void onError(UpgradeException e) {
        String errorCode = e != null ? e.toString() : "Unknown error";
        UpgradeTracker.trackInstallStatus(upgradeInfo, errorCode);
    }
}
