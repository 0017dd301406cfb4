/*
 * Derives labels for upgrade tracking: the host activity's simple class name and a string code
 * built from an UpgradeInfo's download state and upgradeFlag.
 */
package app.upgrade3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.upgrade.UpgradeHelper;

import com.heytap.upgrade.model.UpgradeInfo;

public class UpgradeUtils {

    /**
     * 获取当前Activity 类名
     */
    public static String getActivityName(Fragment fragment) {
        if (fragment == null) {
            return "UnknownActivity";
        }
        FragmentActivity activity = fragment.getActivity();
        return activity != null ? activity.getClass().getSimpleName() : "UnknownActivity";
    }

    /**
     * 根据升级信息获取UPGRADE_CODE
     *
     * @param upgradeInfo upgradeInfo
     * @return String
     */
    public static String getUpgradeCode(UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            // Null info, and any upgradeFlag other than 0 or 2, give "0".
            return "0";
        }
        // A finished download in the upgrade directory maps flag 0 to "3" and flag 2 to "4";
        // without one, flag 0 gives "1" and flag 2 gives "2". Example: flag 2 with no completed
        // download returns "2".
        if (UpgradeHelper.hasDownloadComplete(SelfUpgradeDirs.INSTANCE.getUpgradeDir(), upgradeInfo)) {
            if (upgradeInfo.upgradeFlag == 0) {
                return "3";
            } else if (upgradeInfo.upgradeFlag == 2) {
                return "4";
            }
            return "0";
        } else {
            if (upgradeInfo.upgradeFlag == 0) {
                return "1";
            } else if (upgradeInfo.upgradeFlag == 2) {
                return "2";
            }
            return "0";
        }
    }

}
