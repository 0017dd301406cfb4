/*
 * Turns the outcome of an upgrade check into one integer status for the subclass's handleResult,
 * plus the UpgradeInfo where one applies. onError gives 1 and onNoUpdate gives 4. onUpgradeInfo
 * gives 2 when the flag is 1. Otherwise it gives 1 when a non-silent check was already shown today
 * and the flag is not 2, then 3 if the package is already downloaded into the upgrade directory,
 * else 5.
 */
package app.upgrade;

import androidx.annotation.Nullable;

import app.context.GlobalContext;
import utils.CloudLog;
import app.upgrade3.SelfUpgradeDirs;

import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;

import upgrade.CheckCallback;

public abstract class UpgradeCheckCallback implements CheckCallback {
    private static final String TAG = "CheckUpgradeCallbackWrapper";

    /**
     * When true, the once-per-day check is bypassed.
     */
    private final boolean silent;

    public UpgradeCheckCallback() {
        this(false);
    }

    public UpgradeCheckCallback(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void onUpgradeInfo(UpgradeInfo updateInfo) {
        CloudLog.debug(TAG, "onResult " + updateInfo.toString());
        int flag = updateInfo.getUpgradeFlag();
        if (1 == flag) {
            handleResult(2, updateInfo);
        } else {
            boolean hasShownToday = UpgradeHelper.isShownToday(GlobalContext.getContext());
            CloudLog.debug(TAG, "onResult hasShownToday=" + hasShownToday);
            // Example: with silent false, shown today and a flag of 0, the result is status 1 with
            // null info. A flag of 2 skips this branch and goes on to the download check.
            if (!silent && hasShownToday && 2 != flag) {
                //每天仅提示一次
                handleResult(1, null);
                return;
            }

            // Checks the same directory that initSdk passes to the SDK as its storage directory.
            if (UpgradeHelper.hasDownloadComplete(SelfUpgradeDirs.INSTANCE.getUpgradeDir(), updateInfo)) {
                //已下载
                handleResult(3, updateInfo);
            } else {
                handleResult(5, updateInfo);
            }
        }
    }

    @Override
    public void onError(UpgradeException e) {
        CloudLog.debug(TAG, "onCheckError " + e.getErrorCode());
        handleResult(1, null);
    }

    @Override
    public void onNoUpdate() {
        CloudLog.debug(TAG, "onStartCheck");
        handleResult(4, null);
    }

    protected abstract void handleResult(int status, @Nullable UpgradeInfo updateInfo);
}
