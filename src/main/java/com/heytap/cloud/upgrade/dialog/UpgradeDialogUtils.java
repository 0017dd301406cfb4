/*
 * Builds the upgrade dialog fragment and holds a process-wide flag for whether that dialog is
 * showing. The flag changes only through setShowing, so callers must set and clear it themselves.
 */
package com.heytap.cloud.upgrade.dialog;

import androidx.fragment.app.DialogFragment;

import com.heytap.upgrade.model.UpgradeInfo;

public class UpgradeDialogUtils {
    // 检测更新弹窗是否显示
    private static boolean showing = false;

    public static DialogFragment createDialog(int when, UpgradeInfo upgradeInfo) {
        return UpgradeDialogFragment.Companion.newInstance(when, upgradeInfo);
    }

    /**
     * 检测更新弹窗是否显示
     *
     * @return true：显示
     */
    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean showing) {
        UpgradeDialogUtils.showing = showing;
    }
}
