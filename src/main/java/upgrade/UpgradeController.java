/*
 * Controls upgrade tasks, reporting through a boolean whether a given UpgradeTask was started.
 */
package upgrade;

import androidx.annotation.NonNull;

import com.heytap.upgrade.UpgradeTask;

public interface UpgradeController {

    boolean startUpgrade(@NonNull UpgradeTask upgradeTask);

    /**
     * 是否可以升级
     */
    boolean isUpgradeAllowed(@NonNull String upgradeId);

    /**
     * 取消正在升级的任务
     */
    void cancel();

    /**
     * 更新升级渠道
     */
    void setChannel(@NonNull String channel);
}
